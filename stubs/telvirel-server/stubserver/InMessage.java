/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: reading one request message.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One request message: the payloads of its packets, up to and including the one flagged LAST.
 * The payloads form a stream of op records. When an op runs on into the next packet, that packet
 * starts with the op byte again and, while a tag is in force, the tag byte too; both are skipped
 * here. A primitive field never straddles two packets.
 */
final class InMessage
{
    static final int HEADER = 16;
    static final int MAX_PAYLOAD = 32752;

    private final List<ByteBuffer> mPackets = new ArrayList<ByteBuffer>();
    private int mIndex = 0;
    private byte mOp;
    private byte mAny;

    /** Reads packets until LAST; returns null when the peer has closed the connection. */
    static InMessage read(DataInputStream aIn) throws IOException
    {
        InMessage sMsg = new InMessage();
        byte[] sHeader = new byte[HEADER];
        boolean sLast = false;
        while (!sLast)
        {
            try
            {
                aIn.readFully(sHeader);
            }
            catch (EOFException e)
            {
                if (sMsg.mPackets.isEmpty()) return null;
                throw e;
            }
            ByteBuffer sH = ByteBuffer.wrap(sHeader);
            if (sH.get(0) != 1)
                throw new IOException("bad packet header version " + sH.get(0));
            sLast = (sH.get(3) & 1) != 0;
            int sLen = sH.getInt(4);
            if (sLen < 0 || sLen > MAX_PAYLOAD)
                throw new IOException("bad payload length " + sLen);
            byte[] sPayload = new byte[sLen];
            aIn.readFully(sPayload);
            sMsg.mPackets.add(ByteBuffer.wrap(sPayload));
        }
        return sMsg;
    }

    private ByteBuffer cur()
    {
        return mPackets.get(mIndex);
    }

    /** True when another op follows in this message. */
    boolean hasOp()
    {
        while (!cur().hasRemaining() && mIndex + 1 < mPackets.size())
            mIndex++;
        return cur().hasRemaining();
    }

    byte op()
    {
        hasOp();
        mOp = cur().get();
        mAny = 0;
        return mOp;
    }

    byte currentOp()
    {
        return mOp;
    }

    /** Marks the value tag in force, which continuation packets of this op repeat. */
    void setAny(byte aTag)
    {
        mAny = aTag;
    }

    private ByteBuffer need(int aSize) throws IOException
    {
        ByteBuffer sBuf = cur();
        if (!sBuf.hasRemaining() && aSize > 0)
        {
            if (mIndex + 1 >= mPackets.size())
                throw new IOException("message ends inside op " + mOp);
            sBuf = mPackets.get(++mIndex);
            byte sOp = sBuf.get();
            if (sOp != mOp)
                throw new IOException("continuation of op " + mOp + " starts with " + sOp);
            if (mAny != 0) sBuf.get();
        }
        if (sBuf.remaining() < aSize)
            throw new IOException("field of op " + mOp + " split across packets");
        return sBuf;
    }

    byte get() throws IOException { return need(1).get(); }
    short getShort() throws IOException { return need(2).getShort(); }
    int getInt() throws IOException { return need(4).getInt(); }
    long getLong() throws IOException { return need(8).getLong(); }
    float getFloat() throws IOException { return need(4).getFloat(); }
    double getDouble() throws IOException { return need(8).getDouble(); }

    void getBytes(byte[] aDst, int aOff, int aLen) throws IOException
    {
        need(aLen).get(aDst, aOff, aLen);
    }

    /**
     * Piece bytes: pieces of (int offset, short size, byte last, size bytes) until one has a
     * non-zero last flag. The data is joined in arrival order.
     */
    byte[] getPieces() throws IOException
    {
        java.io.ByteArrayOutputStream sOut = new java.io.ByteArrayOutputStream();
        boolean sMore;
        do
        {
            need(7);
            getInt();
            int sSize = getShort() & 0xFFFF;
            sMore = get() == 0;
            byte[] sData = new byte[sSize];
            if (sSize > 0) getBytes(sData, 0, sSize);
            sOut.write(sData, 0, sSize);
        }
        while (sMore);
        return sOut.toByteArray();
    }
}
