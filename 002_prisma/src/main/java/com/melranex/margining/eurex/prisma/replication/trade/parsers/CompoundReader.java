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
   * Fills the buffer from the first reader, then tops up the rest of the same request from the
   * second. For example, if len is 10 and the first reader returns 4, the second is asked for 6
   * chars at off + 4. The result is -1 only when the first is exhausted and the second also
   * returns -1.
   */
  @Override
  public int read(char[] buf, int off, int len) throws IOException {
    int bytesRead = first.read(buf, off, len);
    if (bytesRead == buf.length) {
      // first one handled the load completely
      return bytesRead;
    } else if (bytesRead == -1) {
      // first one was exhausted
      return second.read(buf, off, len);
    } else {
      int bytesReadFromSecond = second.read(buf, off + bytesRead, len - bytesRead);
      if (bytesReadFromSecond == -1) {
        // second one was exhausted, only the characters from the first one count
        return bytesRead;
      }
      return bytesRead + bytesReadFromSecond;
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
