package com.veltebex.mcc.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpChat
{
    public static void main(String[] argv)
    {
        if (argv.length < 2) {
            System.err.print("Usage: java " +
                    UdpChat.class.getName() +
                    " <svr-addr> <svr-port>\r\n");
            return;
        }
        
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        DatagramSocket ds = null;
        
        try {
            // Binds local port 3500, so a second copy on the same host fails here and returns.
            ds = new DatagramSocket(3500, InetAddress.getLocalHost());
            ds.connect(InetAddress.getByName(argv[0]), Integer.parseInt(argv[1]));
        } catch(Exception e) {
            System.err.println(e);
            return;
        }
        
        // The receiver prints replies arriving on the same socket while this thread sends.
        new Thread(new UdpRcv(ds)).start();
        
        try {
            String line;
            // Each input line goes out as one datagram ending in CRLF, until the end of the input.
            while ((line = br.readLine()) != null) {
                String str = line+"\r\n";
                byte[] data = str.getBytes();
                ds.send(new DatagramPacket(data, data.length));
            }
        } catch(Exception e) {
            System.err.println(e);
        }
        // Closing the socket ends the receiver thread, so the program ends.
        ds.close();
    }
}
