/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: writing one reply message.
 */
package stubserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One reply message, cut into packets of at most 32752 payload bytes. Each packet gets the
 * 16-byte header (version 1, module id, module version, flags bit0 = LAST, int payload length,
 * int sequence number, int 0); the last packet has LAST set.
 *
 * An op starts only where its fixed fields fit, so no primitive is ever split. Only a long value
 * of a row (op 38) is cut: its pieces fill the packet, and the next packet starts with the op and
 * the value's tag again. A packet that would end with a body-less op hands that op on to the
 * next packet, because the driver drops a lone op byte at the end of a packet that is not last.
 */
final class OutMessage
{
    static final byte MODULE_ID = 1;
    static final byte MODULE_VERSION = 1;

    private final List<ByteBuffer> mDone = new ArrayList<ByteBuffer>();
    private ByteBuffer mCur = ByteBuffer.allocate(InMessage.MAX_PAYLOAD);
    private int mOpStart = -1;

    boolean isEmpty()
    {
        return mDone.isEmpty() && mCur.position() == 0;
    }

    /** Starts an op whose fixed fields take aRoom bytes after the op byte. */
    OutMessage op(int aOp, int aRoom)
    {
        if (mCur.remaining() < 1 + aRoom) nextPacket();
        mOpStart = mCur.position();
        mCur.put((byte)aOp);
        return this;
    }

    private void nextPacket()
    {
        byte sMoved = 0;
        boolean sMove = mOpStart >= 0 && mOpStart == mCur.position() - 1 && mCur.position() > 1;
        if (sMove)
        {
            sMoved = mCur.get(mOpStart);
            mCur.position(mOpStart);
        }
        mCur.flip();
        mDone.add(mCur);
        mCur = ByteBuffer.allocate(InMessage.MAX_PAYLOAD);
        mOpStart = -1;
        if (sMove)
        {
            mOpStart = 0;
            mCur.put(sMoved);
        }
    }

    OutMessage putByte(int v) { mCur.put((byte)v); return this; }
    OutMessage putShort(int v) { mCur.putShort((short)v); return this; }
    OutMessage putInt(int v) { mCur.putInt(v); return this; }
    OutMessage putLong(long v) { mCur.putLong(v); return this; }
    OutMessage putFloat(float v) { mCur.putFloat(v); return this; }
    OutMessage putDouble(double v) { mCur.putDouble(v); return this; }
    OutMessage putBytes(byte[] v) { mCur.put(v); return this; }

    /** A short value as one piece; the caller has reserved 7 + length bytes in op(). */
    OutMessage putPiece(byte[] aData)
    {
        mCur.putInt(0);
        mCur.putShort((short)aData.length);
        mCur.put((byte)1);
        mCur.put(aData);
        return this;
    }

    /**
     * A value of any length as pieces with true offsets. A piece that does not end the value fills
     * its packet exactly; the next packet starts with aOp and aTag again. The caller has reserved
     * at least 8 bytes in op().
     */
    OutMessage putPieces(byte[] aData, int aOp, int aTag)
    {
        int sOff = 0;
        while (true)
        {
            int sRoom = mCur.remaining() - 7;
            int sLeft = aData.length - sOff;
            mCur.putInt(sOff);
            if (sLeft <= sRoom)
            {
                mCur.putShort((short)sLeft);
                mCur.put((byte)1);
                mCur.put(aData, sOff, sLeft);
                return this;
            }
            mCur.putShort((short)sRoom);
            mCur.put((byte)0);
            mCur.put(aData, sOff, sRoom);
            sOff += sRoom;
            mOpStart = -1;
            nextPacket();
            mCur.put((byte)aOp);
            mCur.put((byte)aTag);
        }
    }

    void send(DataOutputStream aOut, int[] aSeq) throws IOException
    {
        mOpStart = -1;
        mCur.flip();
        mDone.add(mCur);
        for (int i = 0; i < mDone.size(); i++)
        {
            ByteBuffer sPayload = mDone.get(i);
            ByteBuffer sHeader = ByteBuffer.allocate(InMessage.HEADER);
            sHeader.put((byte)1).put(MODULE_ID).put(MODULE_VERSION);
            sHeader.put((byte)(i == mDone.size() - 1 ? 1 : 0));
            sHeader.putInt(sPayload.remaining()).putInt(aSeq[0]++).putInt(0);
            aOut.write(sHeader.array());
            aOut.write(sPayload.array(), 0, sPayload.limit());
        }
        aOut.flush();
    }
}
