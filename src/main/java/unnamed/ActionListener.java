package unnamed;

/**
 * Callback from AnimationPlayer; Monster takes j as the frame whose hit boxes it loads.
 */
public interface ActionListener {
    void onAction(AnimationPlayer animationplayer, int i, int j);
}
