/*
 * Runs SimpleHttpRequestRunner against a JDK HttpServer on a free loopback port. The handler
 * records the method and URI of each request and answers with the status the test last put in
 * _status, with no body. The fields are volatile because the handler runs on the server's threads,
 * not the test's. A 200 passes, a 503 raises IllegalArgumentException carrying the status line,
 * and a port with no listener raises IOException.
 */
package com.melranex.margining.core.http;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Tests {@link SimpleHttpRequestRunner} against a server on the loopback address.
 */
public class SimpleHttpRequestRunnerTest {

  private HttpServer _server;
  /**
   * Status the handler replies with; each test sets it before making its request.
   */
  private volatile int _status;
  private volatile String _request;

  @BeforeClass
  public void startServer() throws IOException {
    // Port 0 lets the system choose a free port; the tests read it back with
    // getAddress().getPort().
    _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    _server.createContext("/", exchange -> {
      _request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
      // A length of -1 sends the status line and headers with no response body.
      exchange.sendResponseHeaders(_status, -1);
      exchange.close();
    });
    _server.start();
  }

  /**
   * alwaysRun stops the server even when setup or a test in the class failed.
   */
  @AfterClass(alwaysRun = true)
  public void stopServer() {
    _server.stop(0);
  }

  private URI uri(int port, String path) {
    return URI.create("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + path);
  }

  @Test
  public void getSucceedsOnStatus200() throws IOException {
    _status = 200;
    SimpleHttpRequestRunner.of(uri(_server.getAddress().getPort(), "/check"), new SystemPropertyHttpClientConfigurator())
        .runRequest();
    assertEquals(_request, "GET /check");
  }

  @Test
  public void otherStatusOrNoServerFails() throws IOException {
    _status = 503;
    SimpleHttpRequestRunner runner =
        SimpleHttpRequestRunner.of(uri(_server.getAddress().getPort(), "/"), new SystemPropertyHttpClientConfigurator());
    assertEquals(expectThrows(IllegalArgumentException.class, runner::runRequest).getMessage(),
        "Request failed with message 'HTTP/1.1 503 Service Unavailable'");

    // Takes a free port and closes its socket at the end of the try block, so a connection made to
    // it afterwards finds no listener.
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      closedPort = socket.getLocalPort();
    }
    expectThrows(IOException.class,
        SimpleHttpRequestRunner.of(uri(closedPort, "/"), new SystemPropertyHttpClientConfigurator())::runRequest);
  }
}
