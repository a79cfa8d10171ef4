package unnamed;

/**
 * Callback from AnimationPlayer on each frame step; Monster loads the hit boxes of nextFrame.
 */
public interface ActionListener {
    void onAction(AnimationPlayer player, int frame, int nextFrame);
}
