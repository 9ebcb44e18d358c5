/*
 * Opens and drives a blocking TCP connection to the server, reading framed messages into buffers
 * and writing buffers out. The constructor decides from the host string whether it is an IPv4 or
 * IPv6 literal or a host name, and stores either one address or a resolved list ordered by the
 * IPv6 preference. connect then takes the matching path, and on the host-name path it tries each
 * listed address in turn until one succeeds. Each connect attempt calls timeout before connecting,
 * so the socket options land on the new channel. recv reads a header first, asks the buffer how
 * much payload follows, then reads exactly that much more.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class cmnTCP extends cmn
{
    // TCP
    private SocketChannel chnl;
    
    /**
     * Set once by the constructor; it makes connect use connectByHostName instead of connectByIP.
     */
    boolean mHostNameUsed = false;
    /**
     * Set only when a literal address was given; it stays null when a host name was given.
     */
    private InetAddress mIPAddr;
    int mPort;
    
    /**
     * Resolved candidates in the order they are tried, filled only on the host-name path.
     */
    private ArrayList mIPAddrList = null;
    
    cmnTCP( String host, int port, boolean aPreferIPv6 ) throws SQLException 
    {
        /*
         * IP Address가 입력되었는지 HostName이 입력되었는지 판단한다.
         */
        
        String sRegExIPv4 = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
        Pattern sIPPattern = Pattern.compile( sRegExIPv4 );
        Matcher sIPMatcher = sIPPattern.matcher( host );
        
        if ( ( !sIPMatcher.matches() ) && ( host.indexOf(':') == -1 ) )
        {
            mHostNameUsed = true;
            
            // host 이름에 매핑되는 IPV4/IPV6 주소들을 얻는다.
            getIPByHostName( host, aPreferIPv6 );
        }
        else
        {
            mHostNameUsed = false;
            
            try
            {
                mIPAddr = InetAddress.getByName( host );
            }
            catch ( Exception e )
            {
                // exception throws, so a failed lookup ends construction here.
                ex.exception( (short)65 ,
                              SQLStates.mFixmsg[48] +  ": " + host );
            }
            
        }
        mPort = port;
        type = 1;
        chnl = null;
    }
    
    /**
     * Rebuilds mIPAddrList from a fresh resolution. Addresses are split by family, keeping the
     * resolver's order within each family, and the preferred family is placed first. For example,
     * a result of [v6a, v4a, v4b] with aPreferIPv6 false gives [v4a, v4b, v6a].
     */
    void getIPByHostName( String host, boolean aPreferIPv6 ) throws SQLException
    {
        InetAddress[] sAddr = null;
        
        ArrayList sListV4 = new ArrayList();
        ArrayList sListV6 = new ArrayList();
        
        if ( mIPAddrList != null )
        {
            mIPAddrList.clear();
        }
        mIPAddrList = new ArrayList();
        
        try
        {
            sAddr = InetAddress.getAllByName( host );
        }
        catch ( Exception e )
        {
            // This call throws, so the loop below never runs on a null array.
            ex.exception( (short)65 , 
                          SQLStates.mFixmsg[48] +  ": " + host);
        }
        
        // 얻어낸 주소를 IPV4/IPV6 별로 나누어 리스트에 저장한다.
        for ( int sIdx=0; sIdx < sAddr.length; sIdx++ )
        {
            // Any address that is not IPv4 goes into the second list.
            if ( sAddr[sIdx] instanceof Inet4Address  )
            {
                sListV4.add( sAddr[sIdx] );
            }
            else
            {
                sListV6.add( sAddr[sIdx] );
            }
        }
        
        // IPV6/IPV4 접속 설정에 따라 mIPAddrList에 우선순위를 매긴다. 
        if ( !aPreferIPv6 )
        {
            mIPAddrList.addAll( sListV4 );
            mIPAddrList.addAll( sListV6 );
        }
        else
        {
            mIPAddrList.addAll( sListV6 );
            mIPAddrList.addAll( sListV4 );
        }          
        
        sListV4.clear();
        sListV6.clear();        
    }

    // 주어진 cmb에 버퍼가 없으면 direct 버퍼를 할당한다.
    cmb alloc( cmb cb ) throws SQLException
    {
        // Allocates only when no buffer is attached, so an existing buffer is reused; each new one
        // is 32768 bytes of direct memory.
        if ( cb.buffer() == null )
            cb.set( ByteBuffer.allocateDirect( 32768 ) );
        return cb;
    }

    // 각 프로토콜별로 초기 접속을 수행한다.
    void connect( int timeout ) throws SQLException
    {
        // A call on a live channel does nothing, so connect can safely be repeated.
        if ( !isConnected() )
        {
            /*
             * 접속을 IP로 시도하는 경우와 HostName으로 시도하는 경우가 다르다.
             */
            if ( !mHostNameUsed )
            {
                connectByIP( timeout );
            }
            else
            {
                connectByHostName( timeout );
            }
        }
    }
    
    void connectByIP( int timeout ) throws SQLException 
    {
        InetSocketAddress sSockAddr = new InetSocketAddress( mIPAddr , mPort );
        ABLogFile.getInstance().log( Level.INFO ,
                                     "connectByIP: try to connect to " + mIPAddr.getHostAddress() + ":" + mPort );
        try
        {
            chnl = SocketChannel.open();
            chnl.configureBlocking(true);
            // Runs after open so the socket options in timeout apply to this channel, and before
            // connect so the 64 KiB buffer sizes are in place before the connection is made.
            timeout(timeout);
            // A timeout of 0 makes Socket.connect wait without limit.
            chnl.socket().connect( sSockAddr , timeout*1000 );  // timeout is in seconds
            chnl.finishConnect();            
        }
        catch ( NullPointerException e )
        {
            // A NullPointerException maps to code 26 with the fixed message; any other failure is
            // logged and rethrown as code 24 carrying the original cause.
            ex.exception( (short)26 ,
                          msg[26] );
        } 
        catch ( Exception e )
        {
            ABLogFile.getInstance().log( Level.SEVERE ,
                                         "connectByIP: " + e.getMessage() );

            ex.exception( (short)24 ,
                          null ,
                          e );               
        }        
    }
    
    /**
     * Tries addresses in mIPAddrList order, opening a fresh channel each time. A success breaks
     * out of the loop, and a failure is logged before the next address is tried. Only the failure
     * of the last address throws code 24, carrying that last cause.
     */
    void connectByHostName( int timeout ) throws SQLException 
    {
        InetAddress sAddr = null;
        InetSocketAddress sSockAddr = null;
        
        for ( int sIdx=0; sIdx < mIPAddrList.size(); sIdx++ )
        {
            sAddr = (InetAddress)mIPAddrList.get(sIdx);
            sSockAddr = new InetSocketAddress( sAddr , mPort );
            
            ABLogFile.getInstance().log( Level.INFO ,
                                         "connectByHostName: try to connect to " + sSockAddr);
            try
            {
                chnl = SocketChannel.open();
                chnl.configureBlocking(true);
                timeout(timeout);
                chnl.socket().connect( sSockAddr , timeout*1000 );  // timeout is in seconds
                chnl.finishConnect();            
            }
            catch ( NullPointerException e )
            {
                // Unlike other failures, this throws at once without trying the remaining
                // addresses.
                ex.exception( (short)26 ,
                              msg[26] ); 
            }
            catch ( Exception e )
            {
                ABLogFile.getInstance().log( Level.SEVERE,
                                             "connectByHostName: " + e.getMessage() );
                if ( (sIdx+1) == mIPAddrList.size() )
                {   //SocketChannel 객체를 사용하여 모든 주소에 접속을 실패한 경우에 해당
                    ex.exception( (short)24 ,
                                  null ,
                                  e );   
                }
                continue;
            } 
            // Reached only when the connect succeeded.
            break;
        }
    } 
    
    // 각 프로토콜별로 사용하는 channel을 종료한다.
    void disconnect() throws SQLException 
    {
        // Throws code 26 when there is no live channel.
        ex.test( !isConnected() , (short)26 );
        
        try
        {
            // Linger on with a zero time makes close reset the connection and drop unsent data
            // instead of waiting.
            chnl.socket().setSoLinger( true , 0 );
            chnl.close();
            chnl = null;
        }
        catch ( IOException e )
        {
            // The channel is dropped even when close fails, so isConnected reports false
            // afterwards.
            chnl = null;
        }
        catch ( NullPointerException e )
        {
            ex.exception( (short)26 ,
                          msg[26] );   
        }
    }
    
    // 현재 메시지를 주고받을 수 있는 상태인지를 반환한다.
    boolean isConnected()
    {
        return  (chnl != null) && (chnl.isConnected());
    }
    
    // 채널로부터 헤더와 payload를 수신 버퍼로 읽어들인다.
    final cmb recv( cmb cb ) throws SQLException 
    {
        try
        {
            ByteBuffer bb = cb.buffer();
            long left;  // possible remaining data size
            long n = 0;
            // pending counts header bytes already in the buffer, and the loop reads until the
            // whole header is present. A read that returns 0 simply repeats; end of stream throws
            // code 29.
            for ( left = cmb.HEADER_SIZE - cb.pending(); (left > 0) ; left -= n )
            {
                // Thread.interrupted also clears the flag, so one interrupt aborts one receive
                // with code 28.
                ex.test( Thread.interrupted(), (short)28, SQLStates.mFixmsg[37] );
                n = chnl.read( bb );
                ex.test( n < 0, (short)29 );
            }
            // Reads in the header loop can run past the header, leaving left negative, and that
            // surplus counts against the amount parse reports. For example, a left of -10 plus 100
            // leaves 90 bytes to read.
            left += cb.parse();
            for ( ; (left > 0); left -= n )
            {
                ex.test( Thread.interrupted(), (short)28, SQLStates.mFixmsg[37] );
                // Caps the buffer at header plus payload so no bytes of a following message are
                // read into this one.
                bb.limit( cmb.HEADER_SIZE + cb.mPayloadLength );
                n = chnl.read( bb );
                // End of stream in the middle of a payload uses code 105, not the code 29 used
                // during the header.
                ex.test( n < 0, (short)105 );
            }
            // Called only once the whole message is in the buffer.
            cb.afterfix();
        }
        catch ( NotYetConnectedException e )
        {
            ex.exception( (short)26 ,
                          e.getMessage());
        }
        catch ( IOException e )
        {
            ex.exception( (short)29 ,
                          e.getMessage(),
                          e );            
        }
        catch ( NullPointerException e )
        {
            ex.exception( (short)26 ,
                          msg[26] );   
        }
        return cb;
    }
    
    // 송신 버퍼의 내용을 채널로 전송한다.
    final cmb send( cmb cb ) throws SQLException
    {
        try
        {
            // A single write call; the channel was set to blocking on connect, so the call returns
            // only after all remaining bytes are written.
            chnl.write( cb.buffer() );
        }
        catch ( NotYetConnectedException e )
        {
            ex.exception( (short)26 ,
                          e.getMessage());
        }
        catch ( IOException e )
        {
            ex.exception( (short)29 ,
                          e.getMessage(),
                          e );  
        }
        catch ( NullPointerException e )
        {
            ex.exception( (short)26 ,
                          msg[26] );   
        }
        return cb;
    }

    int timeout()
    {
        return timeout;
    }
    
    /**
     * Stores the value through the parent class. Once a channel exists, it also turns on
     * TCP_NODELAY and keepalive and sets 64 KiB buffers, turning a SocketException into code 24.
     * Before a channel is opened, it only stores the value.
     */
    void timeout(int timeout) throws SQLException
    {
        super.timeout(timeout);
        if( chnl != null )
        {
            try
            {
                chnl.socket().setTcpNoDelay(true);
                chnl.socket().setKeepAlive(true);
                // receive/send buffer size는 65536으로 설정한다.
                chnl.socket().setReceiveBufferSize(65536);
                chnl.socket().setSendBufferSize(65536);
            }
            catch( SocketException e )
            {
                ex.exception( (short)24 ,
                              e.getMessage() );
            }
        }
    }
}
