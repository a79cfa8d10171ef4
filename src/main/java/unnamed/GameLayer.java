package unnamed;

/**
 * A layer of the hunt that MapScreen drives; StageController is the one there is.
 */
public interface GameLayer
{
}
