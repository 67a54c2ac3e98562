/*
 * Decodes data sent as colored light stripes and captured in 640 x 480 camera pictures in YUV420
 * semi-planar layout, with each chroma byte pair holding V then U. Each picture given to
 * onFrameFeed goes through decodeFrame: yuv2rgb converts it, bgra2bin_s4 averages the middle
 * columns of each row, and read_yuv_V3 turns every row into three channel bits by comparing it
 * with a per-channel envelope. decode_color_V1 then run-length codes the rows, finds blue-only
 * head stripes, cleans the runs for the device model, and turns each checked 40-color strip into a
 * Frame stored by its index byte. The static mStatus goes from OPEN to START on the first good
 * strip and to FINISH once frames 0 through the index announced in frame 0 are all present. From
 * START it goes to STOP after 30 failed or gray pictures in a row; from FINISH it goes to COMPLETE
 * on a gray picture or after 30 failures. setCallback must be called before onFrameFeed, because
 * mCallback is used without a null check.
 */
package com.zenravio.lightcomm.decoder;

import java.util.HashMap;
import java.util.Map;

public class LightDecoder {

    /**
     * Decoded frames, indexed by the 8-bit part number read from each strip, so 256 slots cover
     * every index. A later strip with the same index replaces the earlier one, and resetData
     * replaces the whole array.
     */
    public Frame[]frames = new Frame[VLC_FRAMES];

    /**
     * Number of frame slots, matching the 256 values an index byte can take; it also sizes the
     * packed array built by readResult.
     */
    public static final int VLC_FRAMES = 256;

    public static final int VLC_FPS = 15;

    /**
     * Payload bytes per frame. Each stored Frame holds these 8 bytes plus one check byte, which is
     * why readResult copies VLC_BYTES + 1 bytes.
     */
    public static final int VLC_BYTES = 8;

    private long TRY_AGAIN_TIME = 0;

    /**
     * Last frame index as announced in byte 0 of frame 0. It is 0xff until frame 0 is decoded, and
     * getFramesInTotal reads that value as 256 frames.
     */
    private int mLastFrameIndex = 0xff;

    /**
     * Byte 1 of frame 0, stored when frame 0 is decoded and reset to 8 by resetData.
     */
    private int lastframe_bits = 8;

    /**
     * Consecutive pictures with no accepted strip, plus gray pictures while START. Reaching 30
     * ends the session in decodeFrame, and any accepted strip sets it back to 0.
     */
    private int continueFail = 0;

    /**
     * Static, so the status is shared by every LightDecoder instance, and each constructor call
     * resets it to OPEN for all of them.
     */
    public static VLC_DECODE_STATUS mStatus;

    /**
     * Rows per color slot, measured from the last picture that showed two heads. It survives
     * across calls so that a picture showing only one head can reuse it.
     */
    private float pixel_of_color = 0;

    /**
     * Must be called before the first onFrameFeed, since the callback is used without a null
     * check.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void onFrameFeed(byte[] yuv) {
        onFrameFeedImpl(yuv);
    }

    /**
     * Once the status is FINISH, each later non-null picture repeats onDecodeSuccess with the
     * current result, STOP repeats onDecodeFail(-1), and COMPLETE calls nothing. decodeFrame is
     * not run in any of these states, so this path leaves them unchanged.
     */
    private void onFrameFeedImpl(byte[] yuv) {
        if (null == yuv) {
            return;
        }

        if (isDecodeFinished()) {
            if (this.getDecodeStatus() == VLC_DECODE_STATUS.FINISH) {
                handleDecodeSuccess();
            } else if (this.getDecodeStatus() == VLC_DECODE_STATUS.STOP) {
                handleDecodeFail();
            }
        } else {
            // Progress is reported before decoding, so the counts reflect the pictures decoded
            // before this one.
            mCallback.onUpdateProgress(getFramesDecoded(), getFramesInTotal());
            decodeFrame(yuv);
        }
    }

    private int getFramesInTotal() {
        // Until frame 0 is decoded the total is the full 256. After that it is the announced last
        // index plus one, e.g. a byte 0 of 9 gives 10 frames.
        return mLastFrameIndex < 0xff ? mLastFrameIndex + 1 : VLC_FRAMES;
    }

    /**
     * Counts finished frames among the first getFramesInTotal() slots and skips empty slots, so
     * frames beyond the announced count are not counted.
     */
    private int getFramesDecoded() {
        int result = 0;
        int total = getFramesInTotal();
        for (int i = 0; i < total; i ++) {
            if (null != frames[i] &&
                    true == frames[i].isFinish) {
                result ++;
            }
        }
        return result;
    }

    private void handleDecodeFail() {
        // -1 is the only failure code sent, and only the STOP state leads here.
        mCallback.onDecodeFail(-1);
    }

    private void handleDecodeSuccess() {
        mCallback.onDecodeSuccess(readResult());
    }

    public byte[] readResult() {
        return readResultImpl();
    }


    /**
     * Packs frames into fixed 10-byte slots at offset i * 10, e.g. frame 3 has its status byte at
     * 30 and its bytes at 31..39. The returned array is 2560 bytes whatever the frame count, and
     * unused slots stay zero.
     */
    private byte[] readResultImpl() {
        System.out.println("一共有个多少帧" +frames.length);
        // per frame: one status byte followed by the frame's bytes
        byte[] result = new byte[VLC_FRAMES * (VLC_BYTES + 2)];
        for (int i = 0; i < VLC_FRAMES; i ++) {
            // Copying stops at the first empty slot, so frames after a gap stay zero in the result
            // even if they were decoded.
            if (null == frames[i]) {
                break;
            }

            if (true == frames[i].isFinish) {
                // decode_color_V1 stores frames only with isFinish set, so this byte is 1 for
                // every frame it stored.
                result[i * (VLC_BYTES + 2)] = 1;
            } else {
                result[i * (VLC_BYTES + 2)] = 0;
            }

            // Frames from decode_color_V1 hold 9 bytes (8 payload bytes and the check byte), so j
            // up to 8 stays within them.
            for (int j = 0; j < VLC_BYTES + 1; j ++) {
                result[i * (VLC_BYTES + 2) + 1 + j] = frames[i].bytes[j];
            }
        }

        return result;
    }


    /**
     * Session states as set by decodeFrame and resetData: OPEN after construction, START after the
     * first accepted strip, FINISH when all announced frames are in, STOP after failures while
     * START, COMPLETE after a gray picture or failures while FINISH.
     */
    public enum VLC_DECODE_STATUS {
        CLOSE,
        OPEN,
        START,
        STOP,
        FINISH,
        COMPLETE,
    }

    public static VLC_DECODE_STATUS getDecodeStatus() {
        return mStatus;
    }

    /**
     * Any of these three states makes onFrameFeedImpl stop decoding.
     */
    private boolean isDecodeFinished() {
        return getDecodeStatus() == VLC_DECODE_STATUS.FINISH ||
                getDecodeStatus() == VLC_DECODE_STATUS.COMPLETE ||
                getDecodeStatus() == VLC_DECODE_STATUS.STOP;
    }

    /**
     * Resets the shared static status as well as this instance's frames and frame counters.
     * continueFail and pixel_of_color keep their field defaults.
     */
    public LightDecoder(DEVICE_MODEL deviceModel) {
        resetData(deviceModel);
    }

    /**
     * Selects the run cleanup handler in decode_color_V1 and the threshold fraction in
     * read_yuv_V3.
     */
    private DEVICE_MODEL mDeviceModel;

    private void resetData(DEVICE_MODEL deviceModel) {
        this.mDeviceModel = deviceModel;
        mStatus = VLC_DECODE_STATUS.OPEN;
        mLastFrameIndex = 0xff;
        lastframe_bits = 8;
        frames = new Frame[VLC_FRAMES];
    }

    /**
     * decodeFrame and its helpers assume the picture is exactly pic_column x pic_row pixels, with
     * a luma plane followed by a half-height interleaved chroma plane.
     */
    public static final int pic_row = 480;

    public static final int pic_column = 640;

    /**
     * Used in decode_color_V1 to bound pixel_of_color when a picture shows one head: time_color /
     * pixel_of_color * pic_row must reach 12810.
     */
    public static final int time_color = 305;

    public static final int sum = 10000;

    public static final int headcolor_num = 2;

    /**
     * Colors per strip between two heads. At bits_per_color bits each, a strip carries 80 bits: an
     * index byte, 8 payload bytes and a check byte.
     */
    public static final int datacolor_num = 40;

    public static final int bits_per_color = 2;

    /**
     * Fraction of the columns kept by YUV2RGB, centred in the picture; 0.5 keeps columns 160 to
     * 479.
     */
    static float cropRatio = 0.5f;

    /**
     * Set by setCallback and null until then.
     */
    Callback mCallback;

    public enum DEVICE_MODEL {
        GENERIC,
        NEXUS,
        XIAOMI,
        XIAOMI3,
        SAMSUNG,
        SAMSUNGNOTE2,
        SANSUNGS3,
        SONY,
    }

    /**
     * Copies columns Lstart..Lend inclusive from the first row rows of Y into a new array, e.g.
     * 160..479 gives 320 columns.
     */
    public static int[][] copyFatherToSon(int[][] Y, int row, int Lstart, int Lend) {
        int[][] YY = new int[row][Lend - Lstart + 1];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < (Lend - Lstart + 1); j++)
                YY[i][j] = Y[i][Lstart + j];
        }
        return YY;
    }

    /**
     * decode_color_V1 returns no_head when it finds no head run outside run 0.
     */
    public class ERROR_CODE {
        public static final int no_1_head = -801;
        public static final int no_2_head = -802;
        public static final int no_head = -803;
        public static final int band = -811;
        public static final int invalid = -812;
        public static final int checksum = -813;
    }

    /**
     * A decoded strip: index is its part number and bytes holds the 9 bytes after the index byte.
     * decode_color_V1 replaces the 256-byte default array and sets isFinish only for strips that
     * passed the check.
     */
    public class Frame {
        public boolean isFinish = false;
        public int index = 0;
        public byte[] bytes = new byte[256];
    }

    /**
     * Gets (decoded, total) progress before each decoded picture, the packed readResult bytes
     * while FINISH, and -1 while STOP. Every call happens synchronously on the thread that calls
     * onFrameFeed.
     */
    public interface Callback {
        public void onUpdateProgress(int current, int total);
        public void onDecodeSuccess(byte[] result);
        public void onDecodeFail(int code);
    }

    /**
     * Returns true only when every sampled pixel is close to gray. It samples every fourth row and
     * column in the middle half of the picture and returns false at the first pixel whose channels
     * differ by 20 or more, e.g. (100, 110, 95) passes but (200, 50, 50) fails at once.
     */
    private boolean checkLightStop(byte[] data, int width, int height) {
        for (int i = height / 4; i < height - height / 4; i += 4) {
            int yIndex = i * pic_column;
            for (int j = width / 4; j < width - width / 4; j += 4) {
                // index counts RGB bytes, three per pixel, with rows pic_column pixels wide.
                int index = (yIndex + j) * 3;
                int r = ((data[index + 0]) & 0xff);
                int g = ((data[index + 1]) & 0xff);
                int b = ((data[index + 2]) & 0xff);
                if (Math.abs(r - g) < 20 && Math.abs(g - b) < 20 && Math.abs(b - r) < 20) {
                    continue;
                } else {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Computes per-row mean R, G and B for the centred cropRatio band of columns, using luma and
     * chroma row means rather than per-pixel values. Luma rows are averaged over the band and
     * chroma over the matching half-width columns, the 240 chroma rows are expanded to 480, and
     * each row is converted with BT.601 limited-range coefficients. i_R, i_G and i_B must hold at
     * least pic_row entries.
     */
    public void YUV2RGB(byte[] data, float[] i_R, float[] i_G,
                        float[] i_B) {

        int[][] originUint8 = new int[pic_row][pic_column];

        int[][] Y = new int[pic_row][pic_column];

        int uv_column = pic_column;

        int uv_raw = pic_row / 2;

        int[][] UV = new int[uv_raw][uv_column];

        for (int i = 0; i < pic_row; i++)
            for (int j = 0; j < pic_column; j++) {
                originUint8[i][j] = data[i * pic_column + j] & 0xff;
                Y[i][j] = data[i * pic_column + j] & 0xff;
            }



        for (int i = 0; i < uv_raw; i++)
            for (int j = 0; j < uv_column; j++) {
                // The chroma plane starts right after the 640 * 480 luma bytes and has 240 rows of
                // 640 interleaved bytes.
                UV[i][j] = data[pic_column * pic_row + i * pic_column + j] & 0xff;
            }

        // With cropRatio 0.5: Lstart = 320 - 160 = 160 and Lend = 320 + 160 - 1 = 479.
        int Lstart = (int) (pic_column / 2.0f - cropRatio * pic_column / 2.0f);
        int Lend = (int) (pic_column / 2.0f + cropRatio * pic_column / 2.0f - 1);

        int[][] U1 = new int[uv_raw][pic_column / 2];
        int[][] V1 = new int[uv_raw][pic_column / 2];
        // Even bytes of each chroma pair go to V1 and odd bytes go to U1, giving 320 chroma
        // columns per row.
        for (int i = 0; i < pic_column / 2; i++)
            for (int j = 0; j < uv_raw; j++) {
                V1[j][i] = UV[j][i * 2];
                U1[j][i] = UV[j][i * 2 + 1];
            }

        int[][] YY = copyFatherToSon(Y, pic_row, Lstart, Lend);
        // Chroma columns use half the luma indices: floor(160 / 2) = 80 to floor(479 / 2) = 239,
        // which is 160 columns. Lstart / 2 is already integer division, so Math.floor changes
        // nothing.
        int[][] UU = copyFatherToSon(U1, uv_raw, (int) Math.floor(Lstart / 2), (int) Math.floor(Lend / 2));
        int[][] VV = copyFatherToSon(V1, uv_raw, (int) Math.floor(Lstart / 2), (int) Math.floor(Lend / 2));

        float[] i_Y = mean(YY, pic_row, Lend - Lstart + 1);

        float[] i_U = mean(UU, uv_raw, (int)Math.floor(Lend/2) - (int)Math.floor(Lstart/2) + 1);
        float[] i_V = mean(VV, uv_raw, (int)Math.floor(Lend/2) - (int)Math.floor(Lstart/2) + 1);

        // 把U V 补成480
        float[] i_UU = new float[pic_row];
        float[] i_VV = new float[pic_row];
        // Chroma row i becomes row 2i; the odd rows are filled in below.
        for (int i = uv_raw - 1; i >= 0; i--) {
            i_UU[2 * (i)] = i_U[i];
            i_VV[2 * (i)] = i_V[i];
        }

        //对第二行 赋值
        i_UU[1] = (9 * (i_UU[0] + i_UU[2]) - (i_UU[0] + i_UU[4])
                + 8) / 16;
        i_VV[1] = (9 * (i_VV[0] + i_VV[2]) - (i_VV[0] + i_VV[4])
                + 8) / 16;
        // Each odd row weights the two adjacent even rows by 9 and the next even rows out by -1;
        // row 1 reuses row 0 for its missing outer neighbour. The arithmetic is in float, so + 8
        // adds 0.5 rather than rounding, e.g. four rows of 100 give (1800 - 200 + 8) / 16 = 100.5.
        for (int i = 3; i <= pic_row - 5; i += 2) {
            i_UU[i] = (9 * (i_UU[i - 1] + i_UU[i + 1])
                    - (i_UU[i - 3] + i_UU[i + 3]) + 8) / 16;
            i_VV[i] = (9 * (i_VV[i - 1] + i_VV[i + 1])
                    - (i_VV[i - 3] + i_VV[i + 3]) + 8) / 16;
        }
        // The last two odd rows have no even row far enough below, so row 478 stands in for it.
        i_UU[pic_row - 3] = (9 * (i_UU[pic_row - 4] + i_UU[pic_row - 2]) - (i_UU[pic_row - 6] + i_UU[pic_row - 2]) + 8) / 16;
        i_UU[pic_row - 1] = (9 * (i_UU[pic_row - 2] + i_UU[pic_row - 2]) - (i_UU[pic_row - 4] + i_UU[pic_row - 2]) + 8) / 16;
        i_VV[pic_row - 3] = (9 * (i_VV[pic_row - 4] + i_VV[pic_row - 2]) - (i_VV[pic_row - 6] + i_VV[pic_row - 2]) + 8) / 16;
        i_VV[pic_row - 1] = (9 * (i_VV[pic_row - 2] + i_VV[pic_row - 2]) - (i_VV[pic_row - 4] + i_VV[pic_row - 2]) + 8) / 16;
        // V(x) = (9 * [V(2x)+V(2x+2)] - [V(2x-2)+V(2x+4)] + 8) / 16

        for (int i = 0; i < pic_row; i++) {
            // convert the YUV space to RGB space
            float r = (float) Math.round((1.1644 * i_Y[i] + 1.596 * i_VV[i] - 222.9));
            // The constants fold in the 16 luma and 128 chroma biases, e.g. for r, 222.9 ≈ 1.1644
            // * 16 + 1.596 * 128.
            float g = (float) Math.round((1.1644 * i_Y[i] - 0.3918 * i_UU[i] - 0.831 * i_VV[i] + 135.5));
            float b = (float) Math.round((1.1644 * i_Y[i] + 2.0172 * i_UU[i] - 276.8));

            // Negative results are raised to 0 before being stored.
            if (r < 0) {
                r = 0;
            }
            i_R[i] = r;
            if (g < 0) {
                g = 0;
            }
            i_G[i] = g;
            if (b < 0) {
                b = 0;
            }
            i_B[i] = b;
        }
    }


    /**
     * Converts the whole picture to interleaved 8-bit RGB with fixed-point BT.601 arithmetic
     * scaled by 1024, where 1192 ≈ 1.164 * 1024. Luma row j reads chroma row j >> 1, and each even
     * column fetches a fresh V then U byte pair that the next column shares. The buffer sizes are
     * checked first: rgbBuf needs width * height * 3 bytes and the input width * height * 3 / 2.
     */
    private void yuv2rgb(byte[] yuv420sp, byte[] rgbBuf, int width, int height)
    {
        int frameSize = width * height;

        if (rgbBuf == null)
            throw new NullPointerException("buffer 'rgbBuf' is null");
        if (rgbBuf.length < frameSize * 3)
            throw new IllegalArgumentException("buffer 'rgbBuf' size " + rgbBuf.length + " < minimum " + frameSize * 3);

        if (yuv420sp == null)
            throw new NullPointerException("buffer 'yuv420sp' is null");

        if (yuv420sp.length < frameSize * 3/2)
            throw new IllegalArgumentException("buffer 'yuv420sp' size " + yuv420sp.length + " < minimum " + frameSize * 3 / 2);

        int i = 0, y = 0;
        int uvp = 0, u = 0, v = 0;
        int y1192 = 0, r = 0, g = 0, b = 0;

        for (int j = 0, yp = 0; j < height; j++) {
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;
            for (i = 0; i < width; i++, yp++) {
                y = (0xff & yuv420sp[yp]) - 16;
                // Luma values below 16 are treated as 16.
                if (y < 0)
                    y = 0;
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - 400 * u);
                b = (y1192 + 2066 * u);

                // Clamped to 0..262143 (2^18 - 1) so that >> 10 gives 0..255, e.g. y = 219 with u
                // = v = 0 gives 261048, which shifts to 254.
                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                rgbBuf[yp * 3] = (byte) (r >> 10);
                rgbBuf[yp * 3 + 1] = (byte) (g >> 10);
                rgbBuf[yp * 3 + 2] = (byte) (b >> 10);
            }
        }
    }

    /**
     * Adds up columns 160 to 479 of each row and divides by their count, 320, giving per-row
     * channel means. It adds to whatever the arrays already hold, so they must start at zero, as
     * decodeFrame's fresh arrays do.
     */
    private void bgra2bin_s4(byte[] rgbData, float[] i_R,
                             float[] i_G, float[] i_B) {
        for (int i = 0; i < pic_row; i++) {
            int yIndex = i * pic_column;
            for (int j = pic_column / 4; j < pic_column - pic_column / 4; j++) {
                int index = (yIndex + j) * 3;

                i_R[i] += ((rgbData[index + 0]) & 0xff);
                i_G[i] += ((rgbData[index + 1]) & 0xff);
                i_B[i] += ((rgbData[index + 2]) & 0xff);
            }
            int delta_pixel = pic_column / 2;
            i_R[i] /= delta_pixel;
            i_G[i] /= delta_pixel;
            i_B[i] /= delta_pixel;

        }

    }

    /**
     * Returns the part number of the last accepted strip, or a negative value when none is
     * accepted. Gray pictures while FINISH or START skip decoding and return -1. The gray test
     * runs only in those two states, so a gray picture while OPEN is still decoded, and failures
     * while OPEN are counted without changing the status.
     */
    public int decodeFrame(byte[] data) {
        int result = -1;
        float[] i_R = new float[pic_row];
        float[] i_G = new float[pic_row];
        float[] i_B = new float[pic_row];
        int[] i_r, i_g, i_b;

        byte[] rgbData = new byte[pic_row * pic_column * 3];

        // Width is passed as pic_column and height as pic_row, matching the 640 x 480 layout.
        yuv2rgb(data, rgbData, pic_column, pic_row);

        bgra2bin_s4(rgbData, i_R, i_G, i_B);

        i_r = new int[pic_row];
        i_g = new int[pic_row];
        i_b = new int[pic_row];

        // A gray picture after FINISH moves to COMPLETE at once, while STOP needs 30 counted
        // failures.
        if (mStatus == VLC_DECODE_STATUS.FINISH && checkLightStop(rgbData, pic_column, pic_row)) {
            mStatus = VLC_DECODE_STATUS.COMPLETE;
        } else if (mStatus == VLC_DECODE_STATUS.START && checkLightStop(rgbData, pic_column, pic_row)) {
            continueFail += 1;
            if (continueFail >= 30) {
                mStatus = VLC_DECODE_STATUS.STOP;
            }
        } else {
            // read_yuv_V3 median-filters i_R, i_G and i_B in place and writes the 0/1 rows into
            // i_r, i_g and i_b.
            this.read_yuv_V3(i_R, i_G, i_B, i_r, i_g, i_b);
            result = decode_color_V1(i_r, i_g, i_b);
            if (result < 0) {
                continueFail += 1;
            } else {
                continueFail = 0;
                if (mStatus == VLC_DECODE_STATUS.OPEN) {
                    mStatus = VLC_DECODE_STATUS.START;
                }
            }
            // Only FINISH and START change here, so 30 failures while OPEN keep the session open.
            if (continueFail >= 30) {
                if (mStatus == VLC_DECODE_STATUS.FINISH) {
                    mStatus = VLC_DECODE_STATUS.COMPLETE;
                } else if (mStatus == VLC_DECODE_STATUS.START) {
                    mStatus = VLC_DECODE_STATUS.STOP;
                }
            }
        }

        return result;
    }

    /**
     * Mean of the first column entries of each row; column must be positive.
     */
    private static float[] mean(int[][] YY, int row, int column) {
        float[] i_Y = new float[row];
        for (int i = 0; i < row; i++) {
            float sum = 0;
            for (int j = 0; j < column; j++) {
                sum += YY[i][j];
            }
            i_Y[i] = sum / column;
        }
        return i_Y;
    }


    /**
     * Each row becomes a 3-bit code (blue << 2 | green << 1 | red), and the rows are run-length
     * coded into [length, code] pairs. Runs of code 4 at least 2 rows long are taken as heads, up
     * to five of them. With two heads, the span between them sets pixel_of_color; with one head,
     * the earlier pixel_of_color is reused and reclosing_V1 wraps the picture around that head.
     * After device-specific cleanup, heads are found again and each strip between two heads is
     * decoded.
     */
    public int decode_color_V1(int[] i_r, int[] i_g, int[] i_b) {

        Map<Integer, int[]> map = new HashMap<Integer, int[]>();
        map.put(0, i_b);
        map.put(1, i_g);
        map.put(2, i_r);
        int[] code_dec = new int[pic_row];
        for (int i = 0; i < pic_row; i++) {
            // Code 7 means all three channels are on and 0 means none.
            code_dec[i] = (map.get(0)[i] << 2 | map.get(1)[i] << 1 | map.get(2)[i]);
        }

        // length coding
        float[][] delta_length = new float[pic_row][2];
        // delta_length rows 0..ll_delta hold the runs, e.g. codes 4, 4, 4, 1, 1 give [3, 4] and
        // [2, 1].
        int ll_delta = 0;
        delta_length[ll_delta][0] = 1;
        delta_length[ll_delta][1] = code_dec[0];
        for (int i = 1; i < pic_row; i++) {
            if (code_dec[i] != code_dec[i - 1]) {
                ll_delta++;
                delta_length[ll_delta][0] = 1;
                delta_length[ll_delta][1] = code_dec[i];
            } else
                delta_length[ll_delta][0] += 1;
        }

        int head_length = 5;
        int[] head_index = new int[head_length];
        int j = 0;
        // A head in run 0 is recorded as index 0, which the next loop cannot tell from an empty
        // slot.
        for (int i = 0; i <= ll_delta; i++) {
            if (delta_length[i][1] == 4 && delta_length[i][0] >= 2) {
                if (j < head_length) {
                    head_index[j] = i;
                    j++;
                } else {
                    break;
                }
            }
        }


        // head_length_result counts the filled slots, so a head found only at run 0 counts as no
        // head and leads to no_head.
        int head_length_result = head_length;
        for (int i = 0; i < head_index.length; i++) {
            if (head_index[i] == 0) {
                head_length_result--;
            }
        }

        if (head_length_result > 0) {
            float pixel_of_frame = 0;
            // With two heads, the runs between them are summed. The whole second head is added
            // when the first head is run 0, the whole first head when the second is the last run,
            // and half of each otherwise. Example: heads of 10 and 12 rows with 400 rows between
            // give 400 + 5 + 6 = 411, so pixel_of_color = 411 / 42 ≈ 9.79.
            if (head_index[1] != 0) {
                for (int i = head_index[0] + 1; i <= head_index[1] - 1; i++) {
                    pixel_of_frame += delta_length[i][0];
                }
                if (head_index[0] == 0) {
                    pixel_of_frame += delta_length[head_index[1]][0];
                } else if (head_index[1] == ll_delta) {
                    pixel_of_frame += delta_length[head_index[0]][0];
                } else {
                    pixel_of_frame += (delta_length[head_index[0]][0] / 2.0f + delta_length[head_index[1]][0] / 2.0f);
                }
                pixel_of_color = pixel_of_frame / 42;
                // A spacing of 2 rows per color or less is rejected.
                if (pixel_of_color <= 2) {
                    return -1;
                }

            } else {
                if (pixel_of_color == 0) {
                    return -1;
                }

                // With one head, pixel_of_color comes from an earlier picture and must satisfy 305
                // / pixel_of_color * 480 >= 12810, which means at most about 11.43. For example,
                // 10 gives 14640 and proceeds, while 12 gives 12200 and returns -1.
                float time_map = time_color / pixel_of_color * pic_row;

                int time_map_min = 12810;

                if (time_map >= time_map_min) {
                    // The period is taken as 42 color slots, e.g. 42 * 10 = 420 rows, which
                    // reclosing_V1 rebuilds around the head.
                    float sum_pixel = 42 * pixel_of_color;

                    delta_length = reclosing_V1(delta_length, ll_delta + 1, head_index[0], sum_pixel);
                    if (delta_length == null) {
                        return -1;
                    }
                } else {
                    return -1;
                }

            }
            float[][] delta_length_new;
            // The handlers modify delta_length in place and return a merged run list. Models not
            // named here, including GENERIC, use feature_handle_Z1_V1.
            if (mDeviceModel == DEVICE_MODEL.NEXUS || mDeviceModel == DEVICE_MODEL.SAMSUNG) {
                delta_length_new = feature_handle_Nexus5_V2(delta_length, ll_delta + 1, pixel_of_color);
            } else if (mDeviceModel == DEVICE_MODEL.XIAOMI) {

                delta_length_new = feature_handle_mi2_V2(delta_length, ll_delta + 1, pixel_of_color);
            } else if (mDeviceModel == DEVICE_MODEL.SONY
                    || mDeviceModel == DEVICE_MODEL.XIAOMI3 ||
                    mDeviceModel == DEVICE_MODEL.SAMSUNGNOTE2 || mDeviceModel == DEVICE_MODEL.SANSUNGS3) {
                delta_length_new = feature_handle_Z1_V1(delta_length, ll_delta + 1, pixel_of_color);
            } else {
                delta_length_new = feature_handle_Z1_V1(delta_length, ll_delta + 1, pixel_of_color);
            }

            // Columns 0 and 1 take each run's length and code; column 2 later holds its color
            // count and column 3 the fractional part.
            float[][] color_dec = new float[delta_length_new.length - 1 + 1][4]; // The delta_length part after rejoining.
            copyDoubleArraySeveralRow(color_dec, delta_length_new, 0, delta_length_new.length - 1);

            j = 0;
            head_index = new int[head_length];
            for (int i = 0; i <= delta_length_new.length - 1; i++) {
                // After cleanup, heads must be at least 3 rows long.
                if (color_dec[i][1] == 4 && color_dec[i][0] >= 3) {
                    if (j < head_length) {
                        head_index[j] = i;
                        j++;
                    } else
                        break;
                }
            }


            int part_num = -1;
            // Each pair of consecutive heads bounds one strip. The loop stops at the first empty
            // slot, so a head at run 0 also ends the search.
            for (int rr = 0; rr + 1 < head_index.length; rr++) {
                if (head_index[rr + 1] == 0) {
                    break;
                }
                float strip_sum = 0;
                for (int i = head_index[rr] + 1; i <= head_index[rr + 1] - 1; i++) {   //prolong and cut data line
                    // Run lengths become color counts with a 0.6 cut-off. With pixel_of_color 9.8,
                    // 23 rows is 2.35 and counts as 2, while 27 rows is 2.76 and counts as 3.
                    color_dec[i][3] = (float) (color_dec[i][0] / pixel_of_color - Math
                            .floor(color_dec[i][0] / pixel_of_color));
                    if (color_dec[i][3] >= 0.6) {
                        color_dec[i][2] = (float) Math.floor(color_dec[i][0]
                                / pixel_of_color) + 1;
                        strip_sum += color_dec[i][2];
                    } else {
                        color_dec[i][2] = (float) Math.floor(color_dec[i][0]
                                / pixel_of_color);
                        strip_sum += color_dec[i][2];
                    }
                }
                // Only strips that count exactly 40 colors are decoded; any other total drops the
                // strip without a result.
                if (strip_sum == datacolor_num) {
                    int[] code_bin = new int[datacolor_num * bits_per_color];
                    int k = 0;
                    for (int i = head_index[rr] + 1; i <= head_index[rr + 1] - 1; i++) {
                        // Each counted color adds two bits from dec2bit_rgnw, and the k check
                        // keeps the 80-bit array from overflowing.
                        for (int m = 0; m < color_dec[i][2]; m++) {
                            if (k == datacolor_num * bits_per_color) {
                                break;
                            } else {
                                float[][] temp = dec2bit_rgnw((int) color_dec[i][1]);
                                code_bin[k++] = (int) temp[0][0];
                                code_bin[k++] = (int) temp[0][1];
                            }
                        }
                    }

                    // flag is 1 only when the parity check passes; nothing is stored otherwise.
                    int flag = ErcCheck_single_frame(code_bin);

                    // Bits 8..79 (the payload and the check byte) are kept; bits 0..7 are the part
                    // number.
                    int[] code_final = new int[datacolor_num * bits_per_color - 8];
                    for (int i = 8; i < datacolor_num * bits_per_color; i++) {
                        code_final[i - 8] = code_bin[i];
                    }
                    if (flag == 1) {
                        part_num = 0;
                        for (int i = 0; i < 8; i++) {
                            // Most significant bit first, e.g. bits 00000011 give part 3.
                            part_num |= code_bin[i] << (7 - i);
                        }
                        byte[]  byte_final = new byte[(datacolor_num * bits_per_color - 8) / 8];
                        for (int i = 0; i < (datacolor_num * bits_per_color - 8) / 8; i++) {
                            byte temp_sum = 0;
                            for (int m = 0; m < 8; m++) {
                                // The compound |= narrows each int back to byte, so a set bit 7
                                // yields a negative byte.
                                temp_sum |= code_final[i*8 + m] << (7-m);
                            }
                            byte_final[i] = temp_sum;
                        }

                        Frame f = new Frame();
                        f.bytes = byte_final;
                        f.index = part_num;
                        f.isFinish = (flag == 1 ? true : false);
                        // Any accepted strip replaces an earlier frame with the same index.
                        frames[f.index] = f;
                        if (part_num == 0) {
                            // Frame 0 announces the last frame index in its first payload byte,
                            // and that value also bounds getFramesInTotal.
                            mLastFrameIndex = (frames[0].bytes[0] & 0xff);
                            lastframe_bits = (frames[0].bytes[1] & 0xff);
                        }

                        // FINISH requires frames 0 through mLastFrameIndex to be present and
                        // finished and that index to be at least 1; onFrameFeed then reports
                        // success.
                        if (null != frames[0] && frames[0].isFinish && mLastFrameIndex >= 1) {
                            boolean finish = true;
                            for (int i = 0; i < mLastFrameIndex + 1; i ++) {
                                if (null == frames[i] || false == frames[i].isFinish) {
                                    finish = false;
                                    break;
                                }
                            }
                            if (finish) {
                                mStatus = VLC_DECODE_STATUS.FINISH;
                            }
                        }
                    }

                }
            }
            // This returns the index of the last strip that passed its check in this picture, or
            // -1 if none did. Only a non-negative value resets the failure count in decodeFrame.
            return part_num;
        } else {
            // Reached when no head outside run 0 was found; decodeFrame counts it as a failure.
            return ERROR_CODE.no_head;
        }
    }

    /**
     * Treats bits 0..71 as nine bytes (the part number and eight payload bytes) and XORs them bit
     * by bit; the strip passes when the result equals the inverted bits 72..79. For example, nine
     * zero bytes need a check byte of all ones. Returns 1 on a pass and 0 on a fail, and code_bin
     * must hold at least 80 entries.
     */
    public static int ErcCheck_single_frame(int[] code_bin) {
        int[] erc_reverse = new int[8]; // 取反后的ercheck值
        // A bit that is neither 0 nor 1 leaves its entry at 0.
        for (int i = datacolor_num * bits_per_color - 8; i <= datacolor_num * bits_per_color - 1; i++) {
            if (code_bin[i] == 1)
                erc_reverse[i - (datacolor_num * bits_per_color - 8)] = 0;
            else if (code_bin[i] == 0)
                erc_reverse[i - (datacolor_num * bits_per_color - 8)] = 1;
        }

        int[] code_effective = new int[datacolor_num * bits_per_color - 8]; // 除去ercheck值之外的有效载荷的码
        for (int i = 0; i <= datacolor_num * bits_per_color - 8 - 1; i++) {
            code_effective[i] = code_bin[i];
        }
        // 72 bits make N_column = 9 columns of 8 bits, one per byte.
        int N_column = code_effective.length / 8;
        int[][] code_for_ercheck = new int[8][N_column];
        for (int i = 0; i < N_column; i++)
            for (int j = 0; j < 8; j++)
                code_for_ercheck[j][i] = code_effective[i * 8 + j];

        int[] sum_erc = new int[8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < N_column; j++)
                sum_erc[i] = sum_erc[i] ^ code_for_ercheck[i][j];
        }

        int Result = -1;
        if (arrayIsEquals(sum_erc, erc_reverse))// 校验位判断
        {
            Result = 1;  //校验正确
        } else {
            Result = 0;  //校验错误
        }
        return Result;
    }

    /**
     * Compares only the first sum_erc.length entries, so erc must be at least as long.
     */
    private static boolean arrayIsEquals(int[] sum_erc, int[] erc) {
        boolean isEquals = true;
        for (int i = 0; i < sum_erc.length; i++) {
            if (sum_erc[i] != erc[i]) {
                isEquals = false;
                break;
            }
        }
        return isEquals;
    }

    /**
     * Maps a color code to two bits. Codes other than 0, 1, 2 and 7 fall through and leave 0, 0,
     * the same bits as code 7.
     */
    private static float[][] dec2bit_rgnw(int x) {
        float[][] y = new float[1][2];
        switch (x) {
            case 0:   //'11'
                y[0][0] = 1;
                y[0][1] = 1;
                break;
            case 1:   //'01'
                y[0][0] = 0;
                y[0][1] = 1;
                break;
            case 2:   //'10'
                y[0][0] = 1;
                y[0][1] = 0;
                break;
            case 7:   //'00'
                y[0][0] = 0;
                y[0][1] = 0;
                break;
        }
        return y;
    }


    /**
     * Cleans a run list in three steps and modifies delta_length in place. Inner runs of the mixed
     * codes 3, 5 or 6 lasting at least 0.6 colors are recolored (6 and 3 to 2, 5 to 4); shorter
     * ones, and any other inner run of exactly one row, are split evenly between their neighbours.
     * The list is then merged, dropping empty runs and joining equal codes, and finally rows are
     * moved across boundaries between 0 and other codes, or between 7 and other codes, so the
     * receiving run nears a whole color.
     */
    private static float[][] feature_handle_Z1_V1(float[][] delta_length,
                                                  int pic_length, float pixel_of_color) {
        // With pixel_of_color 10 the cut-off is 6 rows: a 7-row run of code 6 becomes code 2,
        // while a 4-row one gives 2 rows to each neighbour.
        float dangermixcolornum = 0.6f * pixel_of_color;
        for (int i = 1; i < pic_length - 1; i++) {
            if (delta_length[i][1] == 3 || delta_length[i][1] == 5
                    || delta_length[i][1] == 6) {
                if (delta_length[i][0] >= dangermixcolornum) {// change the color
                    if (delta_length[i][1] == 6) {
                        delta_length[i][1] = 2;
                    } else if (delta_length[i][1] == 3) {
                        delta_length[i][1] = 2;
                    } else {
                        delta_length[i][1] = 4;
                    }
                } else { // neighborhood
                    delta_length[i - 1][0] += (delta_length[i][0] / 2);
                    delta_length[i + 1][0] += (delta_length[i][0] / 2);
                    delta_length[i][0] = 0;
                }

            } else {
                // A one-row run gives 0.5 rows to each neighbour.
                if (delta_length[i][0] == 1) {// neighborhood
                    delta_length[i - 1][0] += delta_length[i][0] / 2;
                    delta_length[i + 1][0] += delta_length[i][0] / 2;
                    delta_length[i][0] = 0;
                }
            }
        }

        // Merged list: rows after ll_delta_new stay zero, and the array keeps pic_length rows.
        float[][] delta_length_new = new float[pic_length][2];
        int ll_delta_new = 0;
        delta_length_new[ll_delta_new][0] = delta_length[0][0];
        delta_length_new[ll_delta_new][1] = delta_length[0][1];
        for (int i = 1; i < pic_length; i++) {
            if (delta_length[i][0] != 0) {
                if (delta_length[i][1] == delta_length_new[ll_delta_new][1]) {
                    delta_length_new[ll_delta_new][0] += delta_length[i][0];
                } else {
                    ll_delta_new++;
                    copyDoubleArrayOneRow(delta_length_new, delta_length, ll_delta_new, i);
                }
            }
        }

        // Example with pixel_of_color 10: a code-0 run of 17 rows (fraction 0.7) before a 24-row
        // non-zero run (fraction 0.4) needs 3 rows and may take up to 4, so it becomes 20 rows and
        // the other 21.
        for (int i = 1; i <= ll_delta_new; i++) { // handle the head and the end
            int temp_head = i - 1;
            int temp_end = i;
            float head_length = delta_length_new[temp_head][0], end_length = delta_length_new[temp_end][0];
            float head_decimal = (float) (head_length / pixel_of_color - Math
                    .floor(head_length / pixel_of_color));
            float end_decimal = (float) (end_length / pixel_of_color - Math
                    .floor(end_length / pixel_of_color));
            float temp_need, temp_givemax, temp_actual;
            if ((delta_length_new[temp_head][1] == 0 && delta_length_new[temp_end][1] != 0)
                    || (delta_length_new[temp_head][1] != 7 && delta_length_new[temp_end][1] == 7)) {
                if (head_decimal < 1 && head_decimal > 0.3) {
                    temp_need = (float) (1 - head_decimal) * pixel_of_color;
                    // The donor must be longer than one color, and it gives at most its fractional
                    // part, so it keeps at least its whole colors.
                    if (end_length > pixel_of_color) {
                        temp_givemax = end_decimal * pixel_of_color;
                    } else {
                        temp_givemax = 0;
                    }
                    temp_actual = Math.min(temp_need, temp_givemax);
                    delta_length_new[temp_head][0] += temp_actual;
                    delta_length_new[temp_end][0] -= temp_actual;
                }
            } else if (((delta_length_new[temp_head][1] != 0 && delta_length_new[temp_end][1] == 0))
                    || (delta_length_new[temp_head][1] == 7 && delta_length_new[temp_end][1] != 7)) {
                if (end_decimal < 1 && end_decimal > 0.3) {
                    temp_need = (float) (1 - end_decimal) * pixel_of_color;
                    if (head_length > pixel_of_color) {
                        temp_givemax = head_decimal * pixel_of_color;
                    } else {
                        temp_givemax = 0;
                    }
                    temp_actual = Math.min(temp_need, temp_givemax);
                    delta_length_new[temp_end][0] += temp_actual;
                    delta_length_new[temp_head][0] -= temp_actual;
                }
            }
        }

        return delta_length_new;
    }

    /**
     * Walks the inner runs and treats as true colors those of 3 or more rows, or of 2 rows with
     * code 0, 1 or 2; the mixed codes 6 and 3 become 2 and 5 becomes 1. Short runs after a true
     * color are summed in temp. When the next true color arrives, the pair shares temp, the short
     * runs are zeroed, and the split depends on the kind of boundary. The list is then merged as
     * in feature_handle_Z1_V1.
     */
    private static float[][] feature_handle_mi2_V2(float[][] delta_length,
                                                   int pic_length, float pixel_of_color) {
        int ture_color = 0;
        float temp = 0;
        int temp_head = 0, temp_end = 0;
        for (int i = 1; i < pic_length - 1; i++) {
            if (delta_length[i][0] >= 3 || (delta_length[i][1] <= 2 && delta_length[i][1] >= 0 && delta_length[i][0] == 2)) {
                ture_color++;
                if (ture_color == 1) {
                    temp_head = i;
                } else if (ture_color == 2) {
                    temp_end = i;
                }
                if (delta_length[i][1] == 6) {
                    delta_length[i][1] = 2;
                } else if (delta_length[i][1] == 3) {
                    delta_length[i][1] = 2;
                } else if (delta_length[i][1] == 5) {
                    delta_length[i][1] = 1;
                }
            } else if (ture_color == 1) {
                temp += delta_length[i][0];
            }
            if (ture_color == 2) {
                float head_length = delta_length[temp_head][0], end_length = delta_length[temp_end][0];
                float head_decimal = (float) (head_length / pixel_of_color - Math.floor(head_length / pixel_of_color));
                float end_decimal = (float) (end_length / pixel_of_color - Math.floor(end_length / pixel_of_color));
                float temp_need;
                // Example with pixel_of_color 10 and temp 4, where the first run has code 0 and 16
                // rows (fraction 0.6): need is 0.4 * 10 / 2 = 2, so the first run gains 2 and the
                // second run the remaining 2.
                if (delta_length[temp_head][1] == 0 && delta_length[temp_end][1] != 0 || delta_length[temp_head][1] != 7
                        && delta_length[temp_end][1] == 7) {
                    if (head_decimal < 1 && head_decimal > 0.3) {
                        temp_need = (float) (1 - head_decimal) * pixel_of_color / 2;
                        if (temp != 0) {
                            delta_length[temp_head][0] += Math.min(temp_need, temp);
                            temp = Math.max(0, temp - temp_need);
                            delta_length[temp_end][0] += temp;
                            copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                        } else {
                            // With no short runs between, up to need rows move from the second run
                            // to the first.
                            delta_length[temp_head][0] += Math.min(temp_need, end_length);
                            delta_length[temp_end][0] -= Math.min(temp_need, end_length);
                        }
                    } else if (temp != 0) {
                        delta_length[temp_end][0] += temp;
                        copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                    }
                } else if (delta_length[temp_head][1] != 0 && delta_length[temp_end][1] == 0 || delta_length[temp_head][1] == 7
                        && delta_length[temp_end][1] != 7) {
                    if (end_decimal < 1 && end_decimal > 0.3) {
                        temp_need = (float) (1 - end_decimal) * pixel_of_color / 2;
                        if (temp != 0) {
                            delta_length[temp_end][0] += Math.min(temp_need, temp);
                            temp = Math.max(0, temp - temp_need);
                            delta_length[temp_head][0] += temp;
                            copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                        } else {
                            delta_length[temp_end][0] += Math.min(temp_need, head_length);
                            delta_length[temp_head][0] -= Math.min(temp_need, head_length);
                        }
                    } else if (temp != 0) {
                        delta_length[temp_end][0] += temp;
                        copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                    }
                } else {
                    // Other kinds of boundary split temp evenly.
                    delta_length[temp_head][0] += temp / 2;
                    delta_length[temp_end][0] += temp / 2;
                    copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                }
            }
            // Slides the window so the second true run becomes the first of the next pair.
            if (ture_color == 2) {
                ture_color--;
                temp_head = temp_end;
                temp_end = 0;
                temp = 0;
            }
        }

        float[][] delta_length_new = new float[pic_length][2];
        int ll_delta_new = 0;
        delta_length_new[ll_delta_new][0] = delta_length[0][0];
        delta_length_new[ll_delta_new][1] = delta_length[0][1];
        for (int i = 1; i < pic_length; i++) {
            if (delta_length[i][0] != 0) {
                if (delta_length[i][1] == delta_length_new[ll_delta_new][1]) {
                    delta_length_new[ll_delta_new][0] += delta_length[i][0];
                } else {
                    ll_delta_new++;
                    copyDoubleArrayOneRow(delta_length_new, delta_length, ll_delta_new, i);
                }
            }
        }

        return delta_length_new;
    }


    /**
     * Pairs true colors as feature_handle_mi2_V2 does, with a plain 3-row threshold, and adds
     * three steps. A code-1 run of at least 2 rows swallows a following code-0 run when both
     * together are under 1.5 colors. Leftover short rows that amount to nearly a whole color
     * become a color run of their own. After merging, a second pass moves half the missing
     * fraction across boundaries between long runs, and the list is merged again into an array
     * sized to its runs.
     */
    public static float[][] feature_handle_Nexus5_V2(float[][] delta_length,
                                                     int pic_length, float pixel_of_color) {
        int ture_color = 0;
        float temp = 0;
        int temp_head = 0, temp_end = 0;
        for (int i = 0; i < pic_length; i++) {
            // With pixel_of_color 10, a 6-row code-1 run followed by a 3-row code-0 run totals 9 <
            // 15, so the code-1 run grows to 9 and the code-0 run empties.
            if (i < pic_length - 1
                    && delta_length[i][1] == 1 && delta_length[i + 1][1] == 0
                    && delta_length[i][0] >= 2
                    && (delta_length[i][0] + delta_length[i + 1][0] < pixel_of_color * 1.5)) {
                delta_length[i][0] += delta_length[i + 1][0];
                delta_length[i + 1][0] = 0;
            }
            if (delta_length[i][0] >= 3) {
                ture_color++;
                if (ture_color == 1) {
                    temp_head = i;
                } else if (ture_color == 2) {
                    temp_end = i;
                }
                if (delta_length[i][1] == 6) {
                    delta_length[i][1] = 2;
                } else if (delta_length[i][1] == 3) {
                    delta_length[i][1] = 2;
                } else if (delta_length[i][1] == 5) {
                    delta_length[i][1] = 1;
                }
            } else if (ture_color == 1) {
                temp += delta_length[i][0];
            }
            if (ture_color == 2 && temp > 0) {
                float temp_head_length = delta_length[temp_head][0];
                float temp_head_decimal = temp_head_length / pixel_of_color - (float) Math.floor(temp_head_length / pixel_of_color);
                float temp_need;
                // The first run is topped up only when its fraction is at most 0.8 and above 0.4
                // for code 7, or above 0.3 for other codes. The rows are taken from the middle
                // runs in order, emptying them as needed.
                if (temp_head_decimal <= 0.8 && ((delta_length[temp_head][1] == 7 && temp_head_decimal > 0.4) || (delta_length[temp_head][1] != 7 && temp_head_decimal > 0.3))) {
                    temp_need = (float) (1 - temp_head_decimal) * pixel_of_color;

                    float temp_actual = Math.min(temp_need, temp);
                    delta_length[temp_head][0] += temp_actual;
                    temp = Math.max(0, temp - temp_need);
                    for (int p = temp_head + 1; p <= temp_end - 1; p++) {
                        if (delta_length[p][0] > temp_actual) {
                            delta_length[p][0] -= temp_actual;
                            break;
                        } else {
                            temp_actual -= delta_length[p][0];
                            delta_length[p][0] = 0;
                        }
                    }
                }
                // Leftover temp becomes its own color when it is nearly whole: with pixel_of_color
                // 10, temp 8 (fraction 0.8) or 12 (fraction 0.2) qualifies, but temp 5 is added to
                // the second run instead.
                float temp_decimal = temp / pixel_of_color - (float) Math.floor(temp / pixel_of_color);
                int temp_color = 0;
                if ((temp < pixel_of_color && temp_decimal > 0.7) || (temp >= pixel_of_color && temp_decimal < 0.4)) {
                    // The new run's code is 1 if the first deciding middle run is code 1 or a
                    // code-0 run of 2 or more rows, and 2 if it is code 2 or a code-3 or code-6
                    // run of 2 or more rows; it is 7 when no middle run decides.
                    for (int k = temp_head + 1; k <= temp_end - 1; k++) {
                        if (delta_length[k][1] == 1 || (delta_length[k][1] == 0 && delta_length[k][0] >= 2)) {
                            temp_color = 1;
                            break;
                        } else if (delta_length[k][1] == 2 || ((delta_length[k][1] == 3 || delta_length[k][1] == 6) && delta_length[k][0] >= 2)) {
                            temp_color = 2;
                            break;
                        } else {
                            temp_color = 7;
                        }
                    }
                    // The run just before the second true color takes the whole leftover, and the
                    // runs before it are zeroed.
                    delta_length[temp_end - 1][0] = temp;
                    delta_length[temp_end - 1][1] = temp_color;
                    copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 2, 0);
                } else {
                    delta_length[temp_end][0] += temp;
                    copyNumber2DoubleFirstColumn(delta_length, temp_head + 1, temp_end - 1, 0);//handle the middle part, set to 0
                }
            }
            if (ture_color == 2) {
                ture_color--;
                temp_head = temp_end;
                temp_end = 0;
                temp = 0;
            }
        }

        float[][] delta_length_new = new float[pic_length][2];
        int ll_delta_new = 0;
        delta_length_new[ll_delta_new][0] = delta_length[0][0];
        delta_length_new[ll_delta_new][1] = delta_length[0][1];
        for (int i = 1; i < pic_length; i++) {
            if (delta_length[i][0] != 0) {
                if (delta_length[i][1] == delta_length_new[ll_delta_new][1]) {
                    delta_length_new[ll_delta_new][0] += delta_length[i][0];
                } else {
                    ll_delta_new++;
                    copyDoubleArrayOneRow(delta_length_new, delta_length, ll_delta_new, i);
                }
            }
        }

        // The second pass uses a 0.5 fraction threshold and moves half the missing amount, e.g.
        // pixel_of_color 10 and a 16-row first run give (1 - 0.6) * 10 / 2 = 2 rows.
        for (int i = 1; i <= ll_delta_new - 1; i++) {
            if (delta_length_new[i][0] >= 3) {
                ture_color++;
                if (ture_color == 1) {
                    temp_head = i;
                } else if (ture_color == 2) {
                    temp_end = i;
                }
            }
            if (ture_color == 2) {
                float head_length = delta_length_new[temp_head][0], end_length = delta_length_new[temp_end][0];
                float head_decimal = (float) (head_length / pixel_of_color - Math.floor(head_length / pixel_of_color));
                float end_decimal = (float) (end_length / pixel_of_color - Math.floor(end_length / pixel_of_color));
                float temp_need;
                if (delta_length_new[temp_head][1] == 0 && delta_length_new[temp_end][1] != 0 || delta_length_new[temp_head][1] != 7
                        && delta_length_new[temp_end][1] == 7) {
                    if (head_decimal < 1 && head_decimal > 0.5) {
                        temp_need = (float) (1 - head_decimal) * pixel_of_color / 2;

                        delta_length_new[temp_head][0] += Math.min(temp_need, end_length);
                        delta_length_new[temp_end][0] -= Math.min(temp_need, end_length);
                    }

                } else if (delta_length_new[temp_head][1] != 0 && delta_length_new[temp_end][1] == 0 || delta_length_new[temp_head][1] == 7
                        && delta_length_new[temp_end][1] != 7) {
                    if (end_decimal < 1 && end_decimal > 0.5) {
                        temp_need = (float) (1 - end_decimal) * pixel_of_color / 2;

                        delta_length_new[temp_end][0] += Math.min(temp_need, head_length);
                        delta_length_new[temp_head][0] -= Math.min(temp_need, head_length);
                    }
                } else {
                    delta_length_new[temp_head][0] += (temp / 2);
                    delta_length_new[temp_end][0] += (temp / 2);
                    copyNumber2DoubleFirstColumn(delta_length_new, temp_head + 1, temp_end - 1, 0);
                }
            }
            ture_color--;
            temp_head = temp_end;
            temp_end = 0;
            temp = 0;
        }

        // Final merge into an array sized to the runs that survive.
        float[][] delta_length_new_new2 = new float[ll_delta_new + 1][2];
        int ll_delta_new_new2 = 0;
        delta_length_new_new2[ll_delta_new_new2][0] = delta_length_new[0][0];
        delta_length_new_new2[ll_delta_new_new2][1] = delta_length_new[0][1];
        for (int i = 1; i < ll_delta_new + 1; i++) {
            if (delta_length_new[i][0] != 0) {
                if (delta_length_new[i][1] == delta_length_new_new2[ll_delta_new_new2][1]) {
                    delta_length_new_new2[ll_delta_new_new2][0] += delta_length_new[i][0];
                } else {
                    ll_delta_new_new2++;
                    copyDoubleArrayOneRow(delta_length_new_new2,
                            delta_length_new, ll_delta_new_new2, i);
                }
            }
        }
        return delta_length_new_new2;
    }

    /**
     * Copies the length and code of row i of delta_length into row ll_delta_new.
     */
    private static void copyDoubleArrayOneRow(float[][] delta_length_new, float[][] delta_length, int ll_delta_new, int i) {
        for (int m = 0; m < 2; m++) {
            delta_length_new[ll_delta_new][m] = delta_length[i][m];
        }
    }

    /**
     * Copies only columns 0 and 1 of rows start..end inclusive at the same indices, so wider
     * target rows keep their other columns.
     */
    private static void copyDoubleArraySeveralRow(float[][] delta_length_new, float[][] delta_length, int start, int end) {
        for (int i = start; i <= end; i++) {
            for (int m = 0; m < 2; m++) {
                delta_length_new[i][m] = delta_length[i][m];
            }
        }
    }

    /**
     * Rebuilds one full period around the single head at head_addr so that it has a head at each
     * end. pic_new starts with the runs from the head downward, the head cut to floor(length / 2).
     * Runs above the head are then taken, nearest first, until sum_pixel rows are covered; the
     * last one taken is cut, and the upper half of the head, ceil(length / 2), is appended.
     * Returns null when the run count reaches pic_new's length.
     */
    private static float[][] reclosing_V1(float[][] pic, int pic_length,
                                           int head_addr, float sum_pixel) {

        float[][] pic_new = new float[pic_length][2];
        // pic_length_new counts the runs from the head to the end, e.g. 10 runs with the head at
        // index 6 give 4.
        int pic_length_new = pic_length - 1 - head_addr + 1;

        copyDoubleArray(pic_new, pic, 0, pic_length_new - 1, head_addr, pic_length - 1);
        pic_new[0][0] = (float) Math.floor(pic[head_addr][0] / 2);
        // A 9-row head gives 4 rows at the top of pic_new and 5 for the other half.
        float down_pixel = (float) Math.ceil(pic[head_addr][0] / 2);

        for (int i = head_addr + 1; i < pic_length; i++) {
            down_pixel += pic[i][0];
        }
        // up_pixel is what the period still needs above the head, e.g. sum_pixel 420 and
        // down_pixel 250 give 170.
        float up_pixel = sum_pixel - down_pixel;

        // temp leaves out the upper head half, so 170 - 5 = 165 rows must come from the runs above
        // the head.
        float temp = up_pixel - (float) Math.ceil(pic[head_addr][0] / 2);

        // When nothing is needed from above, up_pixel is added to a final head-coded run or
        // appended as a new head run.
        if (temp <= 0) {
            if (pic_new[pic_length_new - 1][1] == 4) {
                pic_new[pic_length_new - 1][0] = pic_new[pic_length_new - 1][0]
                        + up_pixel;
            } else {
                pic_new[pic_length_new][0] = up_pixel;
                pic_new[pic_length_new][1] = 4;
                pic_length_new++;
            }
        }

        for (int i = head_addr - 1; i >= 1; i--) {
            // Runs nearer the head are taken whole while temp exceeds them; run i is the first one
            // long enough to cover the rest.
            if (temp > pic[i][0]) {
                temp -= pic[i][0];
            } else {
                // If run i's code differs from the last run's, run i is copied cut to temp rows.
                // Otherwise the last run below the head takes run i's full length, and copying
                // starts with run i + 1.
                if (pic[i][1] != pic[pic_length - 1][1]) {
                    copyDoubleArray(pic_new, pic, pic_length - 1 - head_addr + 1,
                            pic_length - 1 - i + 1, i, head_addr);
                    pic_new[pic_length - 1 - head_addr + 1][0] = temp;
                    pic_new[pic_length - 1 - i + 1][0] = (float) Math.ceil(pic[head_addr][0] / 2);
                    pic_length_new = pic_length - 1 - i + 1;
                } else {
                    copyDoubleArray(pic_new, pic, pic_length - 1 - head_addr + 1,
                            pic_length - 1 - i, i + 1, head_addr);

                    pic_new[pic_length - 1 - head_addr][0] = pic[i][0];
                    pic_new[pic_length - 1 - i][0] = (float) Math.ceil(pic[head_addr][0] / 2);
                    pic_length_new = pic_length - 1 - i;
                }
                break;
            }
        }
        // The first run and the run at pic_length_new are doubled; in both copying branches these
        // are the two head halves, so each reads as a whole head.
        pic_new[0][0] = pic_new[0][0] * 2;
        if(pic_length_new >= pic_new.length) {
            pic_new = null;
        } else {
            pic_new[pic_length_new][0] = pic_new[pic_length_new][0] * 2;
        }
        return pic_new;
    }

    /**
     * Copies rows b[bStart..] into a starting at aStart, stopping after aEnd or after bEnd,
     * whichever comes first.
     */
    private static void copyDoubleArray(float[][] a, float[][] b, int aStart, int aEnd, int bStart, int bEnd) {
        int b_i = bStart;
        for (int i = aStart; i <= aEnd; i++) {
            if (b_i > bEnd)
                break;
            for (int m = 0; m < 2; m++) {
                a[i][m] = b[b_i][m];
            }
            b_i++;
        }
    }

    /**
     * Sets the length column of rows aStart..aEnd; nothing happens when aStart > aEnd.
     */
    private static void copyNumber2DoubleFirstColumn(float[][] a, int aStart, int aEnd, int number) {
        for (int i = aStart; i <= aEnd; i++) {
            a[i][0] = number;
        }
    }

    public static void x(int[] values) {

    }

    /**
     * Turns per-row means into 0/1 bits: a channel of a row is 1 when its value, after a 3-row
     * median filter, reaches Tp times that channel's envelope. The envelope is computed from the
     * unfiltered values, so envelop_color_V2 must run before the median loop. Two DEVICE_MODEL
     * values lower the fraction from 0.5 to 0.4.
     */
    public void read_yuv_V3(float[] i_R, float[] i_G, float[] i_B, int[] i_r,
                            int[] i_g, int[] i_b) {

        float Tpr = 0.5f;
        float Tpg = 0.5f;
        float Tpb = 0.5f;
        if (mDeviceModel == DEVICE_MODEL.SAMSUNG || mDeviceModel == DEVICE_MODEL.SAMSUNGNOTE2
                || mDeviceModel == DEVICE_MODEL.SAMSUNGNOTE2) {
            Tpr = 0.4f;
            Tpg = 0.4f;
            Tpb = 0.4f;
        }

        float[] i_R1 = new float[pic_row];
        float[] i_G1 = new float[pic_row];
        float[] i_B1 = new float[pic_row];

        envelop_color_V2(i_R, i_G, i_B, i_R1, i_G1, i_B1);

        int N = (int) Math.floor(1);

        // The filter works in place, so row i's window already holds the filtered row i - 1. Rows
        // 0 and 479 stay unfiltered.
        for (int i = N; i < pic_row - N; i++) {
            i_R[i] = median(i_R, i - N, i + N);
            i_G[i] = median(i_G, i - N, i + N);
            i_B[i] = median(i_B, i - N, i + N);
        }

        int r, g, b;
        for (int i = 0; i < pic_row; i++) {
            // Example: an envelope of 200 with 0.5 gives a threshold of 100, so 99.9 reads as 0
            // and 100 as 1.
            float Tr = Tpr * i_R1[i];
            float Tg = Tpg * i_G1[i];
            float Tb = Tpb * i_B1[i];
            if (i_R[i] < Tr)
                r = 0;
            else
                r = 1;
            if (i_G[i] < Tg)
                g = 0;
            else
                g = 1;
            if (i_B[i] < Tb)
                b = 0;
            else
                b = 1;
            i_r[i] = r;
            i_g[i] = g;
            i_b[i] = b;
        }


    }


    /**
     * Copies the whole array, bubble sorts the window j_start..j_end and returns its middle value,
     * or the mean of the two middle values for an even count; e.g. 5, 1, 9 gives 5. The input
     * array is not changed.
     */
    public static float median(float[] i_R, int j_start, int j_end) {//基于冒泡排序的中值滤波

        float[] temp = new float[i_R.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = i_R[i];
        }
        sortLength(temp, j_start, j_end);
        float inter;
        if ((j_end - j_start + 1) % 2 == 0)//偶数
        {
            int increase = (j_end - j_start + 1) / 2;
            inter = (temp[j_start - 1 + increase] + temp[j_start + increase]) / 2;
        } else//奇数
        {
            int increase = (j_end - j_start + 1) / 2;
            inter = temp[j_start + increase];
        }
        return inter;
    }


    /**
     * Bubble sort of a[j_start..j_end] inclusive, ascending and in place.
     */
    public static void sortLength(float[] a, int j_start, int j_end) {
        for (int i = j_end; i > j_start; i--) {
            for (int j = j_start; j <= i - 1; j++) {
                if (a[j] > a[j + 1]) {
                    float temp = a[j + 1];
                    a[j + 1] = a[j];
                    a[j] = temp;
                }
            }
        }
    }


    /**
     * Bubble sort of the whole array, ascending and in place.
     */
    public static void sortB(float[] a) {
        for (int i = a.length - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (a[j + 1] < a[j]) {
                    float temp = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Estimates each channel's bright level per row for read_yuv_V3's threshold. Rows 1..477
     * brighter than 50 and within 5 of both neighbours go to the *3 arrays, and those also flat to
     * the row after next copy two rows into the *4 arrays. Short saturated runs are removed, and
     * *4 rows survive only where all three channels are set. If such rows appear in every third of
     * the picture, they alone are interpolated into the envelope; otherwise the *3 values are
     * cleaned per 48-row block and interpolated.
     */
    public static void envelop_color_V2(float[] i_R, float[] i_G, float[] i_B,
                                        float[] i_R11, float[] i_G11, float[] i_B11) {
        float[] i_R3 = new float[pic_row];
        float[] i_G3 = new float[pic_row];
        float[] i_B3 = new float[pic_row];
        float[] i_R4 = new float[pic_row];
        float[] i_G4 = new float[pic_row];
        float[] i_B4 = new float[pic_row];
        int num_R255 = 0, num_G255 = 0, num_B255 = 0;
        // i stops at 477 so that i + 2 stays inside the arrays.
        for (int i = 1; i < pic_row - 2; i++) {
            if (i_R[i] > 50
                    && (Math.abs(i_R[i] - i_R[i - 1]) < 5 && Math
                    .abs(i_R[i] - i_R[i + 1]) < 5)) {
                i_R3[i] = i_R[i];
                if (Math.abs(i_R[i + 1] - i_R[i + 2]) < 5)
                {
                    copyArray2Array(i_R4, i_R, i, i + 1);
                }
            }
            // The counter tracks consecutive rows above 240. When such a run of 1 to 4 rows ends,
            // rows i - num..i are cleared. The counter is reset only in that branch, so once it
            // reaches 5 it keeps growing.
            if (i_R[i] > 240)
                num_R255++;
            else if (num_R255 > 0 && num_R255 < 5) {
                copyNumber2Array(i_R3, 0, i - num_R255, i);
                copyNumber2Array(i_R4, 0, i - num_R255, i);
                num_R255 = 0;
            }
            if (i_G[i] > 50
                    && (Math.abs(i_G[i] - i_G[i - 1]) < 5 && Math
                    .abs(i_G[i] - i_G[i + 1]) < 5)) {
                i_G3[i] = i_G[i];
                if (Math.abs(i_G[i + 1] - i_G[i + 2]) < 5) {
                    copyArray2Array(i_G4, i_G, i, i + 1);
                }
            }
            if (i_G[i] > 240)
                num_G255++;
            else if (num_G255 > 0 && num_G255 < 5) {
                copyNumber2Array(i_G3, 0, i - num_G255, i);
                copyNumber2Array(i_G4, 0, i - num_G255, i);
                num_G255 = 0;
            }
            if (i_B[i] > 50
                    && (Math.abs(i_B[i] - i_B[i - 1]) < 5 && Math
                    .abs(i_B[i] - i_B[i + 1]) < 5)) {
                i_B3[i] = i_B[i];
                if (Math.abs(i_B[i + 1] - i_B[i + 2]) < 5) {
                    copyArray2Array(i_B4, i_B, i, i + 1);
                }
            }
            if (i_B[i] > 240)
                num_B255++;
            else if (num_B255 > 0 && num_B255 < 5) {
                copyNumber2Array(i_B3, 0, i - num_B255, i);
                copyNumber2Array(i_B4, 0, i - num_B255, i);
                num_B255 = 0;
            }
        }
        int white_in_firstsection = 0, white_in_secondsection = 0, white_in_thirdsection = 0;
        for (int i = 0; i < pic_row; i++) {
            if (i_R4[i] != 0 && i_G4[i] != 0 && i_B4[i] != 0)//值都不为零
            {
                // The thirds are rows 0..159, 160..319 and 320..479.
                if (i < pic_row / 3)
                    white_in_firstsection = 1;
                else if (i < 2 * pic_row / 3)
                    white_in_secondsection = 1;
                else
                    white_in_thirdsection = 1;
            } else {
                i_R4[i] = 0;
                i_G4[i] = 0;
                i_B4[i] = 0;
            }
        }

        if (white_in_firstsection + white_in_secondsection + white_in_thirdsection == 3) {
            set_envelop_V1(i_R4, pic_row);
            copyArray2Array(i_R11, i_R4, 0, i_R4.length - 1);

            set_envelop_V1(i_G4, pic_row);
            copyArray2Array(i_G11, i_G4, 0, i_G4.length - 1);

            set_envelop_V1(i_B4, pic_row);
            copyArray2Array(i_B11, i_B4, 0, i_B4.length - 1);

        }
        else {
            // Ten blocks of 48 rows cover all 480 rows.
            float[] i_max_R = new float[10];
            float[] i_max_G = new float[10];
            float[] i_max_B = new float[10];
            for (int i = 0; i < 10; i++) {
                i_max_R[i] = MaxFromArray(i_R3, i * 48, (i + 1) * 48 - 1);
                i_max_G[i] = MaxFromArray(i_G3, i * 48, (i + 1) * 48 - 1);
                i_max_B[i] = MaxFromArray(i_B3, i * 48, (i + 1) * 48 - 1);
            }
            // The first block is compared only with the next one.
            if (i_max_R[0] < i_max_R[1] / 2
                    || i_max_R[0] < i_max_R[1] - 80) {
                i_max_R[0] = i_max_R[1];
            }
            if (i_max_G[0] < i_max_G[1] / 2
                    || i_max_G[0] < i_max_G[1] - 80) {
                i_max_G[0] = i_max_G[1];
            }
            if (i_max_B[0] < i_max_B[1] / 2
                    || i_max_B[0] < i_max_B[1] - 80) {
                i_max_B[0] = i_max_B[1];
            }
            for (int i = 1; i < 9; i++) {
                // A block maximum below half a neighbour's, or more than 80 below it, takes the
                // larger neighbour, e.g. maxima 200, 60, 210 turn the middle one into 210. Blocks
                // are fixed left to right, so block i compares with the already fixed block i - 1.
                if (i_max_R[i] < i_max_R[i - 1] / 2
                        || i_max_R[i] < i_max_R[i - 1] - 80
                        || i_max_R[i] < i_max_R[i + 1] / 2
                        || i_max_R[i] < i_max_R[i + 1] - 80) {
                    i_max_R[i] = Math.max(i_max_R[i - 1], i_max_R[i + 1]);
                }
                if (i_max_G[i] < i_max_G[i - 1] / 2
                        || i_max_G[i] < i_max_G[i - 1] - 80
                        || i_max_G[i] < i_max_G[i + 1] / 2
                        || i_max_G[i] < i_max_G[i + 1] - 80) {
                    i_max_G[i] = Math.max(i_max_G[i - 1], i_max_G[i + 1]);
                }
                if (i_max_B[i] < i_max_B[i - 1] / 2
                        || i_max_B[i] < i_max_B[i - 1] - 80
                        || i_max_B[i] < i_max_B[i + 1] / 2
                        || i_max_B[i] < i_max_B[i + 1] - 80) {
                    i_max_B[i] = Math.max(i_max_B[i - 1], i_max_B[i + 1]);
                }
            }
            // The last block is compared only with the one before it.
            if (i_max_R[9] < i_max_R[8] / 2
                    || i_max_R[9] < i_max_R[8] - 80) {
                i_max_R[9] = i_max_R[8];
            }
            if (i_max_G[9] < i_max_G[8] / 2
                    || i_max_G[9] < i_max_G[8] - 80) {
                i_max_G[9] = i_max_G[8];
            }
            if (i_max_B[9] < i_max_B[8] / 2
                    || i_max_B[9] < i_max_B[8] - 80) {
                i_max_B[9] = i_max_B[8];
            }
            // Values under half their block's maximum are cleared; the inner bound skips the last
            // row of each block.
            for (int i = 0; i < 10; i++) {
                for (int j = i * 48; j < (i + 1) * 48 - 1; j++) {
                    if (i_R3[j] < i_max_R[i] / 2) {
                        i_R3[j] = 0;
                    }
                    if (i_G3[j] < i_max_G[i] / 2) {
                        i_G3[j] = 0;
                    }
                    if (i_B3[j] < i_max_B[i] / 2) {
                        i_B3[j] = 0;
                    }
                }
            }

            set_envelop_V1(i_R3, pic_row);
            copyArray2Array(i_R11, i_R3, 0, i_R3.length - 1);


            set_envelop_V1(i_G3, pic_row);
            copyArray2Array(i_G11, i_G3, 0, i_G3.length - 1);


            set_envelop_V1(i_B3, pic_row);
            copyArray2Array(i_B11, i_B3, 0, i_B3.length - 1);


        }
    }

    /**
     * Fills zero gaps in a line by linear interpolation between their non-zero ends, and extends
     * the first and last non-zero values to the edges. Example: 100 at row 10, zeros at rows
     * 11..13 and 120 at row 14 give a step of 20 / 4 = 5, so 105, 110 and 115. An all-zero line
     * stays zero.
     */
    private static void set_envelop_V1(float[] smooth_line, int pic_row) {

        int first_point = 0, last_point = 0;
        for (int i = 0; i < pic_row; i++) { //找到第一个有数
            if (smooth_line[i] != 0) {
                first_point = i;
                break;
            }
        }
        for (int i = pic_row - 1; i >= 0; i--) { //找到最后一个有数
            if (smooth_line[i] != 0) {
                last_point = i;
                break;
            }
        }

        int zero_line_head = 0;
        int zero_line_end = 0;
        for ( int i = first_point; i <= last_point; i++) {
            if (smooth_line[i] > 0 && smooth_line[i+1] == 0) {
                zero_line_head = i;
            } else if (smooth_line[i] == 0 && smooth_line[i+1] > 0) {
                zero_line_end = i+1;
            }

            if (zero_line_head != 0 && zero_line_end != 0) {
                float step = (smooth_line[zero_line_end] - smooth_line[zero_line_head])
                        / (zero_line_end - zero_line_head);
                for (int j = zero_line_head+1; j <= zero_line_end-1; j++) {
                    smooth_line[j] = smooth_line[j-1] + step;
                }
                zero_line_head = 0;
                zero_line_end = 0;
            }
        }
        copyNumber2Array(smooth_line, smooth_line[first_point],0, first_point);
        copyNumber2Array(smooth_line, smooth_line[last_point], last_point, pic_row - 1);

    }


    /**
     * Maximum over j_start..j_end inclusive, never below 0.
     */
    private static float MaxFromArray(float[] i_R3, int j_start, int j_end) {
        float max = 0;
        for (int i = j_start; i <= j_end; i++) {
            max = Math.max(i_R3[i], max);
        }
        return max;
    }

    /**
     * Copies b into a over the same indices, both ends included.
     */
    public static void copyArray2Array(float[] a, float[] b, int a_index, int end_index) {
        for (int i = a_index; i <= end_index; i++) // 前含后含 the same with matlab
        {
            a[i] = b[i];
        }
    }

    /**
     * Fills a[a_index..end_index] with number, both ends included.
     */
    public static void copyNumber2Array(float[] a, float number, int a_index, int end_index) {
        for (int i = a_index; i <= end_index; i++) // 前含后含 the same with matlab
        {
            a[i] = number;
        }
    }

}
