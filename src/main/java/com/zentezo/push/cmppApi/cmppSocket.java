package com.zentezo.push.cmppApi;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public final class cmppSocket {
  public String host;
  public int port;
  public OutputStream bout;
  public InputStream din;
  public Socket sock;
  public int seq;
  // A packet whose read timed out part way: its header, its body once begun, and the bytes read
  // of the part being read, so that the next readPacket goes on from there.
  public byte[] partHead, partBody;
  public int partRead;

  public static final int outsize = 51200;
  public static final int insize = 51200;

  /**
   * 初始化类
   * @param host 连接网关地址
   * @param port 连接网关端口
   */
  public cmppSocket(String host, int port) {
    this.host = host;
    this.port = port;
    sock = null;
    bout = null;
    din = null;
    seq = 1;
  }

  /**
   * 初始化类
   * @param sock_c Socket类
   */
  public cmppSocket(Socket sock_c) {
    sock = sock_c;
  }

  /**
   * 初始化连接
   * @return int 返回连接网关是否成功,0为成功 -2为连接网管地址非法，
   * -3为socket NG
   */
  public int InitialSock() {
    try {
      if (sock == null) {
        sock = new Socket(this.host, this.port);
      }
      // Reads block for at most 100 ms and then throw SocketTimeoutException, which readPacket
      // reports as -9.
      sock.setSoTimeout(100); //超时100ms返回

      bout = sock.getOutputStream();

      din = new DataInputStream(sock.getInputStream());
      seq = 1;
      return 0;
    }
    catch (UnknownHostException e) {
      System.out.println(this.host + " is not legal host address...");
      System.out.println(e.toString());
      return -2;
    }
    catch (IOException e) {
      System.out.println(this.port + " is not available ...");
      System.out.println(e.toString());
      return -3;
    }
  }

  /**
   * 关闭sock
   */
  public int closeSock() {
    try {
      if (sock != null) {
        try {
          // With linger on, close may block for up to 3 seconds while unsent data drains. Shutdown
          // errors are ignored so that close still runs.
          sock.setSoLinger(true, 3);
          sock.shutdownOutput();
          sock.shutdownInput();
        }
        catch (IOException e) {}
        sock.close();
      }
    }
    catch (IOException e) {
      return -1;
    }
    return 0;
  }

  /**
   * 设置序列号
   * @param seq_c int
   */
  public void setSequenceId(int seq_c) {
    seq = seq_c;
  }

  /**
   * 获取序列号
   * @return int
   */
  public int getSequenceId() {
    return seq;
  }
}
