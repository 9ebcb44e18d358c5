package Telvirel.jdbc.driver;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * <h3>ABString</h3>: Character type의 컬럼 값을 CharBuffer에 보관하는 클래스
 */

class ABString extends Number implements SQLStates, ABSerialize, ABTypes, Serializable
{
	/**
	 * The value is the range from index 0 to the limit of mCharBuffer. A limit of 0 stands for SQL
	 * NULL, so an empty string cannot be told apart from NULL.
	 */
	static final long serialVersionUID = 13L;

	/**
	 * Encoder for conversion Unicode to Server Character Set
	 */
    private ABEncoder en;

	/**
     * 문자 데이터 버퍼
     */
    private CharBuffer mCharBuffer;

    /**
     * Max Capacity
     */
    int mMaxCapacity;

    /**
     * @param encoder encoder
     * @param capacity capacity
     * @throws SQLException SQLException
     */
    ABString(ABEncoder encoder, int capacity) throws SQLException
    {
        en = encoder;
        mMaxCapacity = capacity;
        // Starts with no storage. allocCharBuffer or ensure grows it on first use.
        mCharBuffer = CharBuffer.allocate(0);
        setNull();
   	}
    
    /**
     * @param encoder encoder
     * @param x Constant String
     * @throws SQLException
     */
    ABString(ABEncoder encoder, String x) throws SQLException
    {
        // x.length() : character 갯수에 여유분 16을 더함
        this(encoder, x.length() + 16);
        set(x);
    }

    /**
     * @param aByteSize byte size
     * @return CharBuffer
     */
    final CharBuffer allocCharBuffer(int aByteSize)
    {
        // Grows to twice the requested byte count, capped at mMaxCapacity. For example, 100 bytes
        // gives 200 chars with a cap of 500, but only 150 with a cap of 150.
        if (aByteSize > mCharBuffer.capacity())
        {
            int sAllocSize = (aByteSize * 2);
            sAllocSize = (sAllocSize > mMaxCapacity) ? mMaxCapacity : sAllocSize;
            // put copies the old buffer's remaining chars. clear then resets position and limit so
            // callers write from 0.
            mCharBuffer = CharBuffer.allocate(sAllocSize).put(mCharBuffer);
            mCharBuffer.clear();   
        }
        return mCharBuffer;
    }

    /**
     * byte값 반환
     * @return byte
     */
    public byte byteValue()
    {
        byte ret = 0;
        // A NULL value gives 0. Surrounding spaces are trimmed before parsing, and text that is
        // not a number throws NumberFormatException. The other numeric getters follow the same
        // rule.
        String sStr = toString();
        if (sStr != null)
        {
            ret = Byte.parseByte(sStr.trim());
        }
        return ret;
    }

    /**
     * date값 반환
     * @return date
     * @throws SQLException
     */
    public final Date dateValue() throws SQLException
    {
        Date ret = null;
        String sStr = toString();
        if (sStr != null)
        {
            ret = en.parseDate(sStr.trim());
        }
        return ret;
    }

    /**
     * double값 반환
     * @return double
     */
    public double doubleValue()
    {
        double ret = 0.0;
        String sStr = toString();
        if (sStr != null)
        {
            ret = Double.parseDouble(sStr.trim());
        }
        return ret;
    }

    /**
     * float값 반환
     * @return float
     */
    public float floatValue()
    {
        float ret = 0;
        String sStr = toString();
        if (sStr != null)
        {
            ret = Float.parseFloat(sStr.trim());
        }
        return ret;
    }

    public byte[] getBytes() throws SQLException
    {
    	byte[] v = null;
		// A NULL value returns null. An encoding failure is printed and also returns null.
		if (mCharBuffer.limit() > 0) {
			try {
				v = toString().getBytes(en.getCharset());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return v;
    }

    public BigDecimal getNumeric()
    {
        // Like the other getters, the text is trimmed; NULL gives null.
        String sStr = toString();
        return (sStr == null) ? null : new BigDecimal(sStr.trim());
    }

    /**
     * int값 반환
     * @return int
     */
    public int intValue()
    {
        int ret = 0;
        String sStr = toString();
        if (sStr != null)
        {
            ret = Integer.parseInt(sStr.trim());
        }
        return ret;
    }

    public boolean isNull()
    {
        return 0 == mCharBuffer.limit();
    }

    /**
     * @return long
     */
    public long longValue()
    {
        long ret = 0;
        String sStr = toString();
        if (sStr != null)
        {
            ret = Long.parseLong(sStr.trim());
        }
        return ret;
    }

    /**
     * read
     * @param chn cmp
     * @throws SQLException
     */
    public void read(cmp chn) throws SQLException
    {
        // Each piece on the wire has a 4-byte int that is read and ignored, a 2-byte size, and a
        // 1-byte flag. A flag of 0 means more pieces follow, matching what write puts out.
        boolean next = false;
        mCharBuffer.clear();

        // NCHAR인 경우 문자당 최대 바이트 수만큼 할당
        int sAllocSizeBytes;
        if (en.isForNChar())
        {
            // NCHAR needs room for the widest encoding, for example 100 chars times 3 bytes is 300
            // bytes.
            sAllocSizeBytes = mMaxCapacity * en.maxBytesPerChar();
        }
        else
        {
            sAllocSizeBytes = mMaxCapacity;
        }
               
        ByteBuffer appendBuffer = ByteBuffer.allocate(sAllocSizeBytes);

        do {
        	cmb cbr = chn.remain(4);
            cbr.intValue();

            cbr = chn.remain(2);
            int size = cbr.shortValue();

            cbr = chn.remain(1);
            next = (0 == cbr.get());

            int remaining = cbr.remaining();
            // The part of this piece already in the current block is appended first and taken off
            // size. chn.remain(size) then supplies the rest.
            if (size > remaining)
            {
                size -= remaining;
                appendBuffer.put(cbr.buffer());
            }

            chn.remain(size);
            // The limit is narrowed to this piece only and then restored, so data after it in the
            // block stays unread.
            int rem = cbr.limit();
            ByteBuffer bb = cbr.limit(cbr.position() + size);
            appendBuffer.put(bb);
            cbr.limit(rem);

            if (next)
            {
                cbr = chn.remain();
            }
            
        } while (next);

        allocCharBuffer(appendBuffer.position());
        appendBuffer.limit(appendBuffer.position());
        appendBuffer.rewind();
        en.decode(appendBuffer, mCharBuffer, true);
        // Limit and position are reset so the buffer holds exactly the decoded chars, starting at
        // 0.
        mCharBuffer.limit(mCharBuffer.position());
        mCharBuffer.position(0);
    }
    
   /**
    * Buffer사이즈보다 큰 컬럼의 Read작업을 수행한다.
    * @param chn data Channel객체
    * @throws SQLException class ABString객체의 당해 컬럼의 값이 설정되는데 실패한 경우 발생됨   
    */     
    public void readBig(cmp                 chn  ) throws SQLException 
    {
        boolean next = false;
        int sTotalSize = 0;
        int i = 0;
        cmb cbr = null;
        int     size = 0;
        int     rem = 0;
        ByteBuffer bb = null;
        int sLimitSave = 0;
        ByteBuffer sPiece = null;
        mCharBuffer.clear();

        // Pieces are kept separately so the total length is not bounded by mMaxCapacity.
        ArrayList sPieceList = new ArrayList();
   
        //-------------------------------------------------------
        // Piece단위로 읽은 후, Message Length만큼 할당하여 합쳐줌
        //-------------------------------------------------------
        do {
        	cbr = chn.remain();
            cbr.intValue();
            
            cbr = chn.remain();
            size = cbr.shortValue();

            cbr = chn.remain();
            next = (0 == cbr.get());

            rem = cbr.remaining();
            // A piece is copied only when the current block still has bytes.
            if (rem > 0)
            {
                // 버퍼에 다른 데이타가 이어질 수 있으므로,
                // piece의 size만큼만 읽도록 limit범위를 설정함.
                //현재 cbr버퍼의 limit을 저장
                sLimitSave = cbr.limit();
                // 이번 메시지를 읽기위해서 정해진 만큼만 버퍼를 설정
                bb = cbr.limit(cbr.position() + size);
                
                // 정해진 Size만큼 버퍼를 생성
                sPiece = ByteBuffer.allocate(size);
                // 정해진 범위만큼만(limit) 구성된 버퍼로부터 읽음.
                sPiece.put(bb);  
                // 버퍼의 커서를 다시 앞으로 이동시킴
                sPiece.rewind();
                sPieceList.add(sPiece);
                sTotalSize += size;
                //현재 cbr버퍼를 원상복구함
                cbr.limit(sLimitSave);
            }
        } while (next);
      
        // 전체메시지의 길이만큼 Buffer를 할당.
        ByteBuffer sBigBuf = ByteBuffer.allocate(sTotalSize);
        for (i = 0; i < sPieceList.size(); ++i)
        {
            sBigBuf.put((ByteBuffer)sPieceList.get(i));
        }
      
        // ensure grows the char buffer to the total byte count and raises mMaxCapacity to match.
        ensure(sBigBuf.position());
        mCharBuffer.clear();
        sBigBuf.limit(sBigBuf.position());
        sBigBuf.rewind();
        en.decode(sBigBuf, mCharBuffer, true);
        mCharBuffer.limit(mCharBuffer.position());
        mCharBuffer.position(0);
    }
    
    public void readWarning(cmp chn) throws SQLException
    {
        boolean next = false;
        mCharBuffer.clear();
        ByteBuffer appendBuffer = ByteBuffer.allocate(mMaxCapacity);

        do
        {
            cmb cbr = chn.remain();
            cbr.intValue();

            cbr = chn.remain();
            int size = cbr.shortValue();
            int sSkipSize = 0;
            // Each piece is cut to mMaxCapacity and the rest is skipped. For example, a size of
            // 1200 with a cap of 1000 copies 1000 bytes and skips 200.
            if (size > mMaxCapacity)
            {
                sSkipSize = size - mMaxCapacity;
                size = mMaxCapacity;
            }
            cbr = chn.remain();
            next = (0 == cbr.get());

            int rem = cbr.remaining();
            if (rem > 0)
            {
                rem = cbr.limit();
                ByteBuffer bb = cbr.limit(cbr.position() + size);
                appendBuffer.put(bb);
                bb = cbr.limit(rem);
                // mMaxCapacity를 넘는 부분은 건너뜀
                if (sSkipSize > 0)
                {
                    cbr.position(cbr.position() + sSkipSize);
                }
            }
        } while (next);

        allocCharBuffer(appendBuffer.position());
        appendBuffer.limit(appendBuffer.position());
        appendBuffer.rewind();
        en.decode(appendBuffer, mCharBuffer, true);
        mCharBuffer.limit(mCharBuffer.position());
        mCharBuffer.position(0);
    }

   /**
    * 컬럼의 값을 읽지 않고 건너뛴다.
    * @param chn data Channel객체
    * @throws SQLException 채널에서 읽는데 실패한 경우 발생됨   
    */     
    public void readAndSkip(cmp chn) throws SQLException
    { 
        boolean next = false;
      
        do
        {       
            cmb cbr = chn.remain();
            cbr.intValue();
                     
            cbr = chn.remain();
            int size = cbr.shortValue();
                     
            cbr = chn.remain();
            next = (0 == cbr.get());
            
            int rem = cbr.remaining();
            if (rem > 0)
            {
                // Only moves past the piece's bytes, and nothing is stored.
                cbr.position(cbr.position() + size);
            }
                            
        } while (next);
    }
        
    /**
     * 이미 설정된 CmChannel객체 소유의 Piece들로부터 데이타를 읽어서 class mCharBuffer
     * 객체의 값을 설정한다
     * @param chn chn
     * @throws SQLException SQLException
     */    
    public void in_read(cmp           chn ) throws SQLException
    {
        mCharBuffer.clear();
        // This format has a single 4-byte length and no piece headers.
        cmb cbr = chn.remain(4);
        int size = cbr.intValue();
        allocCharBuffer(size);
        //Piece내부에 존재하는 Size만큼 읽은 후, Encoding
        if (size > cbr.remaining())
        {
            size -= cbr.remaining();
            ByteBuffer bb = cbr.buffer();
            // Decoding with endOfInput false lets a multi-byte char split across blocks wait for
            // the next decode. size then gains back whatever cbr still reports remaining.
            en.decode(bb, mCharBuffer, false);
            size += cbr.remaining();
        }        
                
        cbr = chn.remain(size);
        int rem = cbr.limit();
        ByteBuffer bb = cbr.limit(cbr.position() + size);      
        en.decode(bb, mCharBuffer, true);
        cbr.position(cbr.limit());
        cbr.limit(rem);
        // flip exposes the chars decoded so far as 0 up to position.
        mCharBuffer.flip();
    }
    
    public void restoreRedundantData(ABString aBaseColumn)
    {
        int sDataSize = aBaseColumn.mCharBuffer.limit();
        if (sDataSize != 0)
        {
            // The base buffer is rewound so the whole value is copied. equals is not overridden
            // here, so the copy is skipped only when a column is restored onto itself.
            aBaseColumn.mCharBuffer.rewind();
            if (!this.equals(aBaseColumn))
            {
                allocCharBuffer(sDataSize);
                mCharBuffer.clear();
                mCharBuffer.put(aBaseColumn.mCharBuffer);
                mCharBuffer.flip();
            }
        }
        else
        {
            setNull();
        }
    }
    
    /**
     * 문자열을 내부 CharBuffer에 복사함
     * @param str String
     * @return CharBuffer
     * @throws SQLException
     */
    public CharBuffer set(String str) throws SQLException
    {
        // Clearing first means a null argument leaves the value NULL and ensure copies no old
        // chars.
        setNull();
        if (str != null)
        {
            int length = str.length();
            ensure(length);
            // Chars go straight into the backing array, so position stays 0 and only the limit
            // marks the end.
            str.getChars(0, length, mCharBuffer.array(), 0);
            mCharBuffer.limit(length);
        }
        return mCharBuffer;
    }

    public final void setNull()
    {
        // Buffer의 limit을 0으로 만듦
        mCharBuffer.clear();
        mCharBuffer.limit(0);
    }

    /**
     * short값 반환
     * @return short
     */
    public short shortValue()
    {
        short ret = 0;
        String sStr = toString();
        if (sStr != null)
        {
            ret = Short.parseShort(sStr.trim());
        }
        return ret;
    }

    /**
     * timestamp값 반환
     * @return timestamp
     * @throws SQLException
     */
    public final Timestamp timestampValue() throws SQLException
    {
        Timestamp ret = null;
        String sStr = toString();
        if (sStr != null)
        {
            ret = en.parseTimestamp(sStr.trim());
        }
        return ret;
    }

    /**
     * time값 반환
     * @return time
     * @throws SQLException
     */
    public final Time timeValue() throws SQLException
    {
        Time ret = null;
        String sStr = toString();
        if (sStr != null)
        {
            ret = en.parseTime(sStr.trim());
        }
        return ret;
    }

    /**
     * toString
     */
    public String toString()
    {
        String str = null;
        if (mCharBuffer.limit() > 0)
        {
            // Reads the backing array from 0 to the limit, whatever the current position is.
            str = new String(mCharBuffer.array(), 0, mCharBuffer.limit());
        }
        return str;
    }

    /**
     * 문자열을 인코딩하여 채널에 piece단위로 기록한다.
     * @param chn
     * @throws SQLException
     */
    public void write(cmp chn) throws SQLException
    {
        if (chn.getNliteralReplace())
        {
            writeNliteralSQL(chn);
        }
        else
        {
            boolean isOverflow = true;
            int offset = 0;
            while(isOverflow)
            {
                cmb cbw = chn.next();
                // The header is filled in only after encoding, because the piece size is known
                // only then.
                int pos = cbw.mark(7);
                // true는 Overflow를 의미함.
                isOverflow = en.encode(mCharBuffer, cbw.buffer());
                int size = cbw.position() - pos;
                pos = cbw.position();
                cbw.reset();
                
                cbw.putInt(offset);
                cbw.putShort((short)size);   
                // true marks the last piece. read treats a flag of 0 as "more follow".
                cbw.putBool(!isOverflow);
                cbw.position(pos);
                // Offsets grow by each piece's size, for example 0, 4000, 8000 for pieces of 4000
                // bytes.
                offset += size;
            }
        }
        // Position is reset so the same value can be written again.
        mCharBuffer.position(0);
    }

    /**
     * N'' 리터럴을 NCHAR 인코더로 변환한 SQL을 채널에 기록한다.
     * 
     * @param chn
     * @throws SQLException
     */
    public void writeNliteralSQL( cmp chn ) throws SQLException
    {
        boolean sNeedNext = true;
        ByteBuffer sBigBuf =
            chn.getBigBuf(this.mCharBuffer.remaining() * 4);
        replaceNliterals(this.mCharBuffer, sBigBuf, this.en, 
                         chn.getEncoderNliteral());
        sBigBuf.flip();
        cmb sDstCmBuf;

        while (sNeedNext)
        {
            sDstCmBuf = chn.next();
            // A new block is taken for as long as put returns true.
            sNeedNext = sDstCmBuf.put(sBigBuf);
        }
        return;
    }

    /**
     * N'' 리터럴의 내용은 NCHAR 인코더로, 나머지는 일반 인코더로 인코딩한다.
     * @param aSrcCharBuf
     * @param aDstByteBuf
     * @param aEncoder
     * @param aNCharEncoder
     * @throws SQLException
     */
    public void replaceNliterals( CharBuffer aSrcCharBuf,
                                  ByteBuffer aDstByteBuf,
                                  ABEncoder aEncoder,
                                  ABEncoder aNCharEncoder ) throws SQLException
    {
        // Variable Declaration
        int sCharBufLen;
        int sNormalStart;
        int sNliteralStart;
        int sCurrCharIdx;
        char sCurrChar;
        boolean sNliteralFound;
        boolean sSkipQuote;
        CharBuffer sCharBuf = null;
        CharBuffer sNliteralCharBuf = null;
        ByteBuffer sTempByteBuf1 = null;
        ByteBuffer sTempByteBuf2 = null;

        // Variable Initialization
        sCharBufLen     = aSrcCharBuf.remaining();
        sNormalStart    = 0;
        sNliteralStart  = 0;
        sCurrCharIdx    = 0;
        sNliteralFound  = false;
        sSkipQuote      = false;

        // For each char in the buffer...
        for (sNormalStart = 0, sCurrCharIdx = 0; sCurrCharIdx < sCharBufLen;
             sCurrCharIdx++)
        {
            // Get Current Char
            sCurrChar = aSrcCharBuf.get( sCurrCharIdx );

            // If Nliteral Was Not Found
            if (!sNliteralFound)
            {
                // if the remaining is not enough to hold N'' then stop
                if (sCurrCharIdx >= (sCharBufLen - 3))
                {
                    break;
                }
                else
                {
                    // If the char is a single quote
                    if (sCurrChar == '\'')
                    {
                        // Toggle sSkipQuotes flag
                        sSkipQuote = !sSkipQuote;
                    }
                    else
                    {
                        // If a nliteral was not found in single quotes
                        if (!sSkipQuote)
                        {
                            // Skipping the quote keeps it from toggling sSkipQuote.
                            if ((sCurrChar == 'N' || sCurrChar == 'n') &&
                                aSrcCharBuf.get(sCurrCharIdx + 1) == '\'')
                            {
                                // Set Nliteral Found Flag
                                sNliteralFound = true;

                                // Where does the N' start?
                                sNliteralStart = sCurrCharIdx + 2;

                                // Advance sCurrCharIdx one char closer to the
                                // end
                                // of the buffer
                                sCurrCharIdx++;

                            }
                        }
                    }
                }
            }
            // Else: //NLiteral Was Found
            else if ((sNliteralFound) && (sCurrChar == '\''))
            {
                // If the N' was immediately followed by  '
                if (sCurrCharIdx == sNliteralStart)
                {
                    // Reset Flags and Continue
                    sNliteralFound = false;
                    sNliteralStart = 0;
                    continue;
                }
                else
                {
                    // Encode the content before the nliteral (including N')
                    // with the normal encoder.
                    sCharBuf = CharBuffer.wrap( aSrcCharBuf.subSequence( sNormalStart, sNliteralStart ) );
                    sTempByteBuf1 = ByteBuffer.allocate(sCharBuf.length() * 4);
                    aEncoder.encode( sCharBuf, sTempByteBuf1 );
                    sTempByteBuf1.flip();
                    aDstByteBuf.put(sTempByteBuf1 );

                    // Encode the nliteral content with the nliteral encoder.
                    sNliteralCharBuf = CharBuffer.wrap( aSrcCharBuf.subSequence( sNliteralStart, sCurrCharIdx ) );
                    sTempByteBuf2 = ByteBuffer.allocate(sNliteralCharBuf.length() * 4);
                    aNCharEncoder.encode( sNliteralCharBuf, sTempByteBuf2 );

                    sTempByteBuf2.flip();
                    aDstByteBuf.put(sTempByteBuf2);

                    // Reset Flags
                    sNliteralFound = false;
                    // The closing quote starts the next normal span, so it goes through the normal
                    // encoder.
                    sNormalStart = sCurrCharIdx;
                    sNliteralStart = 0;
                }
            }
        }

        //everything left.
        sCharBuf = CharBuffer.wrap( aSrcCharBuf.subSequence( sNormalStart, sCharBufLen ) );
        sTempByteBuf1 = ByteBuffer.allocate(sCharBuf.length() * 4);
        aEncoder.encode( sCharBuf, sTempByteBuf1 );
        sTempByteBuf1.flip();
        aDstByteBuf.put(sTempByteBuf1);
        return;
    }

    /**
     * 문자열에 대한 인코더 설정
     * @param coder encoder
     */
    final void encoder(ABEncoder coder)
    {
        en = coder;
    }

    final CharBuffer ensure(int aCapacity)
    {
        if (aCapacity > mCharBuffer.capacity())
        {
            // Grows to exactly aCapacity, unlike allocCharBuffer. Raising mMaxCapacity keeps a
            // later allocCharBuffer cap from falling below this size.
            mCharBuffer = CharBuffer.allocate(aCapacity).put(mCharBuffer);
            if (aCapacity > mMaxCapacity)
            {
                mMaxCapacity = aCapacity;
            }
        }
        return mCharBuffer;
    }

    /**
     * 뒤쪽 공백을 제거한 문자열 반환
     * @return 공백만 있는 경우 null
     */
    final String trim()
    {
        // Only 0x20 counts as padding, and leading spaces are kept. For example, "ab  " gives
        // "ab", and all spaces or NULL gives null.
        for (int i = mCharBuffer.limit() - 1; i >= 0; --i)
        {
            int sChar = mCharBuffer.get(i);
            if (sChar != 0x20)
            {
                return new String(mCharBuffer.array(), 0, ++i);
            }
        }
        return null;
    }

    public static char[] getValue(StringBuffer sb) throws Exception {
    	// getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
    	// ones. Any reflection failure is thrown as Exception.
    	Method method = sb.getClass().getDeclaredMethod("getValue", null);
		method.setAccessible(true);
		Object[] params = null;
		Object result = method.invoke(sb, params);

		return (char[]) result;
	}

}
