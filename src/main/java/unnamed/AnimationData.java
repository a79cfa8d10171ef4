/*
 * Builds the per-frame tables of one animation from a data resource. The stream holds a short
 * frame count, then twenty shorts for each frame in a fixed order, and each is stored in a
 * parallel array indexed by frame number. The constructor also fetches the sprite image by id, and
 * fetches image resource 22 as maskImage when its flags argument is nonzero. reloadImage fetches
 * the main image again by the stored id.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AnimationData {

    public short frameCount;

    public int[] frameX;

    public int[] nextFrame;

    public byte[] frameW;

    public byte[] frameH;

    public int[] frameDuration;

    public byte[] anchorX;

    public byte[] anchorY;

    public byte[] box0X;

    public byte[] box0Y;

    public byte[] box0Radius;

    public byte[] box1X;

    public byte[] box1Y;

    public byte[] box1Half;

    public byte[] box2X;

    public byte[] box2Y;

    public byte[] box2Half;

    public byte[] box3X;

    public byte[] box3Y;

    public byte[] box3Half;

    public byte[] mirrorX;

    public Image image = null;
    
    public Image maskImage = null;

    public int imageId;
    
    public int flags;

    public AnimationData(int srcId,
                         int data,
                         boolean flag,
                         int flags) {
        this.imageId = srcId;
        image = Resources.getImage(imageId);
        if (flags != 0) {
            maskImage = Resources.getImage(22);
        }
        // The field keeps only one mode: 1 if bit 0 of the argument is set, otherwise 2 if bit 1
        // is set, otherwise 0. For example, an argument of 3 gives 1. The parameter shadows the
        // field, so these tests read the argument.
        this.flags = 0;
        if ((flags & (1 << 0)) ==
                1) {
            this.flags = 1;
        } else if ((flags & (1 << 1)) == 2) {
            this.flags = 2;
        }
        // DataReader returns 0 on any failed read, so a short or truncated stream yields frames of
        // zeros rather than an exception.
        DataReader dis = new DataReader(
                Resources.readData(data));
        // A negative count read here makes the array allocations throw NegativeArraySizeException.
        frameCount = dis.readShort();
        frameX = new int[frameCount];
        nextFrame = new int[frameCount];
        frameW = new byte[frameCount];
        frameH = new byte[frameCount];
        frameDuration = new int[frameCount];
        anchorX = new byte[frameCount];
        anchorY = new byte[frameCount];
        box0X = new byte[frameCount];
        box0Y = new byte[frameCount];
        box0Radius = new byte[frameCount];
        box1X = new byte[frameCount];
        box1Y = new byte[frameCount];
        box1Half = new byte[frameCount];
        box2X = new byte[frameCount];
        box2Y = new byte[frameCount];
        box2Half = new byte[frameCount];
        box3X = new byte[frameCount];
        box3Y = new byte[frameCount];
        box3Half = new byte[frameCount];
        mirrorX = new byte[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameX[i] = dis.readShort();
            nextFrame[i] = dis.readShort();
            // Every value takes a full two-byte short in the stream even when it is stored as a
            // byte. The cast keeps only the low 8 bits, so a stored 300 becomes 44.
            frameW[i] = (byte) dis.readShort();
            frameH[i] = (byte) dis.readShort();
            frameDuration[i] = dis.readShort();
            anchorX[i] = (byte) dis.readShort();
            anchorY[i] = (byte) dis.readShort();
            box0X[i] = (byte) dis.readShort();
            box0Y[i] = (byte) dis.readShort();
            box0Radius[i] = (byte) dis.readShort();
            box1X[i] = (byte) dis.readShort();
            box1Y[i] = (byte) dis.readShort();
            box1Half[i] = (byte) dis.readShort();
            box2X[i] = (byte) dis.readShort();
            box2Y[i] = (byte) dis.readShort();
            box2Half[i] = (byte) dis.readShort();
            box3X[i] = (byte) dis.readShort();
            box3Y[i] = (byte) dis.readShort();
            box3Half[i] = (byte) dis.readShort();
            mirrorX[i] = (byte) dis.readShort();
        }
    }

    /**
     * Only the main image is fetched again; maskImage is left as it was.
     */
    public void reloadImage() {
        image = Resources.getImage(imageId);
    }
}
