/*
 * Runs UdpRcv on a background thread and UdpChat on the test thread over loopback, feeds UdpChat
 * two lines through System.in, and checks that UdpRcv printed both. All three standard streams are
 * swapped for buffers and restored in finally.
 */
package com.veltebex.mcc.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class UdpChatTest
{
    @Test(timeout = 60000) // UdpChat.main returns at the end of its input
    public void typedLinesArePrintedByUdpRcv() throws Exception
    {
        // Binding port 0 yields a free loopback port, which is closed again so UdpRcv can bind the
        // same number.
        DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final String port = String.valueOf(probe.getLocalPort());
        probe.close();

        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBuf, true));
        System.setErr(new PrintStream(errBuf, true));
        // Two typed lines, then the end of the input (Ctrl+D).
        System.setIn(new ByteArrayInputStream("hello\nsecond line\n".getBytes()));
        try {
            Thread rcv = new Thread(new Runnable() {
                public void run() { UdpRcv.main(new String[] {port}); }
            });
            // As a daemon, a receiver still blocked after the test cannot keep the JVM alive.
            rcv.setDaemon(true);
            rcv.start();
            // Waits up to 200 × 50 ms = 10 s for the receiver to write "ready" to stderr before
            // anything is sent.
            for (int i = 0; i < 200 && !errBuf.toString().contains("ready"); i++) Thread.sleep(50);

            UdpChat.main(new String[] {InetAddress.getLoopbackAddress().getHostAddress(), port});
            // UdpChat returns at the end of input, but delivery is asynchronous, so the test waits
            // up to 10 s for the last line.
            for (int i = 0; i < 200 && !outBuf.toString().contains("second line"); i++) Thread.sleep(50);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        String nl = System.lineSeparator();
        // Each line arrives ending in "\r\n" and is printed with a line separator, so "hello"
        // becomes "hello\r\n" plus nl; stderr serves as the failure message.
        assertEquals(errBuf.toString(), "hello\r\n" + nl + "second line\r\n" + nl, outBuf.toString());
    }
}
