/*
 * Prints UDP datagrams as text. As a Runnable it reads from a socket handed in by its creator,
 * such as UdpChat, until a receive fails. Run on its own, main binds the given port and prints
 * each datagram on its own line without end.
 */
package com.veltebex.mcc.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpRcv implements Runnable
{
    private DatagramSocket ds  = null;
    private byte[]         buf = null;
    private DatagramPacket dp = null;
    
    public UdpRcv(DatagramSocket ds)
    {
        this.ds  = ds;
        // receive cuts datagrams longer than 1024 bytes to this size, and the extra bytes are
        // lost.
        this.buf = new byte[1024];
    }
    
    public void run()
    {
        String s = null;
        
        // 不停的接收UDP数据包
        while (true) {
            // A fresh packet on each pass gives receive the full 1024-byte buffer again, because
            // receive sets the packet length to the size of the last datagram.
            dp = new DatagramPacket(buf, buf.length);
            
            try {
                ds.receive(dp);
            } catch (IOException ioe) {
                System.err.println(ioe);
                // Closing the socket from another thread makes receive throw, which ends this loop
                // and the thread.
                break;
            }
            
            s = new String (buf, 0, dp.getLength());
            System.out.print(s);
        }
    }
    
    public static void main(String[] argv)
    {
        DatagramSocket  ds  = null;
        byte[]          buf = null;
        DatagramPacket  dp  = null;
        
        buf = new byte[1024];
        dp  = new DatagramPacket(buf, buf.length);
        
        // 检查参数
        if (argv.length < 1) {
            System.err.print("Usage: java " +
                    UdpRcv.class.getName() +
                    " <port-num>\r\n");
            // The exit status is -1 for a missing port, -2 for a non-numeric one and -3 when the
            // socket cannot be created.
            System.exit(-1);
        }
        
        // 初始化DatagramSocket
        try {
            ds = new DatagramSocket(Integer.parseInt(argv[0]));
        } catch (NumberFormatException e) {
            System.err.print("Bad args " + argv[0] + "\r\n");
            System.exit(-2);
        } catch (SocketException se) {
            System.err.print("Create socket failed: " + se + "\r\n");
            System.exit(-3);
        }
        
        System.err.print("Listen on UDP port " + argv[0] + " ready.\r\n");
        
        String s = null;
        
        // 不停的接收UDP数据包
        while (true) {
            try {
                ds.receive(dp);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            
            s = new String (dp.getData(), 0, dp.getLength());
            System.out.println(s);
        }
    }
}
