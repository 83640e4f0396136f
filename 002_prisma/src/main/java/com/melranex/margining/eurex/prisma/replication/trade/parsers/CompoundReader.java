package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.io.Closer;
import com.melranex.util.ArgumentChecker;

import java.io.IOException;
import java.io.Reader;

/**
 * A reader which 'joins' together two readers.
 * Behaviourally it is equivalent to 'cat' of two files or 'copy /b' on Windows.
 */
public class CompoundReader extends Reader {

  private final Reader first;
  private final Reader second;

  public CompoundReader(Reader first, Reader second) {
    this.first = ArgumentChecker.notNull(first, "first");
    this.second = ArgumentChecker.notNull(second, "second");
  }

  /**
   * Reads from the first reader until it is exhausted, then from the second. A partial read from
   * the first is returned as is, so the second is never read while the first still has data.
   * The result is -1 only when the first is exhausted and the second also returns -1.
   */
  @Override
  public int read(char[] buf, int off, int len) throws IOException {
    int bytesRead = first.read(buf, off, len);
    if (bytesRead != -1) {
      // first one still has data, so only its characters count
      return bytesRead;
    } else {
      // first one was exhausted
      return second.read(buf, off, len);
    }
  }

  @Override
  public void close() throws IOException {
    // Closer closes both readers even if one close throws, in reverse order of registration, and
    // then rethrows the first failure.
    Closer closer = Closer.create();
    closer.register(first);
    closer.register(second);
    closer.close();
  }

}
