package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Per-frame tables parsed from one data resource, where index i of every array describes frame i.
 */
public class AnimationData {

    public short frameCount;

    public int[] frameX;

    public int[] frameY;

    public byte[] frameW;

    public byte[] frameH;

    public int[] frameDuration;

    public byte[] anchorX;

    public byte[] anchorY;

    public byte[] hitX;

    public byte[] hitY;

    public byte[] hitW;

    public byte[] hitH;

    public byte[] moveX;

    public byte[] moveY;

    public byte[] pivotX;

    public byte[] pivotY;

    public byte[] flipX;

    public byte[] flipY;

    public byte[] offsetX;

    public byte[] offsetY;

    public byte[] delay;

    public Image image = null;
    
    public Image maskImage = null;

    public int imageId;
    
    public int flags;

    /**
     * Bit 0 of flags gives mode 1, otherwise bit 1 gives mode 2. Any nonzero flags also loads
     * image 22 as the mask.
     */
    public AnimationData(int srcId,
                         int data,
                         boolean flag,
                         int flags) {
        this.imageId = srcId;
        image = Resources.getImage(imageId);
        this.flags = 0;
        if ((flags & (1 << 0)) ==
                1) {
            this.flags = 1;
        } else if ((flags & (1 << 1)) == 2) {
            this.flags = 2;
        }
        imageId = srcId;
        image = Resources.getImage(imageId);
        if (flags != 0) {
            maskImage = Resources.getImage(22);
        }
        this.flags = 0;
        if ((flags & (1 << 0)) ==
                1) {
            this.flags = 1;
        } else if ((flags & (1 << 1)) == 2) {
            this.flags = 2;
        }
        DataReader dis = new DataReader(
                Resources.readData(data));
        // If the data is truncated, DataReader yields zeros, so a short resource gives zero frames
        // or zero-filled fields rather than an error.
        frameCount = dis.readShort();
        frameX = new int[frameCount];
        frameY = new int[frameCount];
        frameW = new byte[frameCount];
        frameH = new byte[frameCount];
        frameDuration = new int[frameCount];
        anchorX = new byte[frameCount];
        anchorY = new byte[frameCount];
        hitX = new byte[frameCount];
        hitY = new byte[frameCount];
        hitW = new byte[frameCount];
        hitH = new byte[frameCount];
        moveX = new byte[frameCount];
        moveY = new byte[frameCount];
        pivotX = new byte[frameCount];
        pivotY = new byte[frameCount];
        flipX = new byte[frameCount];
        flipY = new byte[frameCount];
        offsetX = new byte[frameCount];
        offsetY = new byte[frameCount];
        delay = new byte[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // Each frame is 20 shorts (40 bytes) in this field order. Most are narrowed to byte,
            // so values outside -128..127 wrap, e.g. 200 becomes -56.
            frameX[i] = dis.readShort();
            frameY[i] = dis.readShort();
            frameW[i] = (byte) dis.readShort();
            frameH[i] = (byte) dis.readShort();
            frameDuration[i] = dis.readShort();
            anchorX[i] = (byte) dis.readShort();
            anchorY[i] = (byte) dis.readShort();
            hitX[i] = (byte) dis.readShort();
            hitY[i] = (byte) dis.readShort();
            hitW[i] = (byte) dis.readShort();
            hitH[i] = (byte) dis.readShort();
            moveX[i] = (byte) dis.readShort();
            moveY[i] = (byte) dis.readShort();
            pivotX[i] = (byte) dis.readShort();
            pivotY[i] = (byte) dis.readShort();
            flipX[i] = (byte) dis.readShort();
            flipY[i] = (byte) dis.readShort();
            offsetX[i] = (byte) dis.readShort();
            offsetY[i] = (byte) dis.readShort();
            delay[i] = (byte) dis.readShort();
        }
    }

    /**
     * Only the main image is fetched again. maskImage keeps its current reference.
     */
    public void reloadImage() {
        image = Resources.getImage(imageId);
    }
}
