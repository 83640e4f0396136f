package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.melranex.margining.core.data.FileUtils;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Utility class with Eurex specific file input/output operations
 */
public final class EurexFileUtils {

  /**
   * Deprecated and delegates to FileUtils
   *
   * @param file path URL to the file to open
   * @return an reader open on the file
   * @throws IOException           if the file cannot be opened
   * @deprecated use its alternative in com.melranex.margining.core.data package
   */
  @Deprecated
  public static Reader openFileReader(URL file) throws IOException {
    // Delegates directly and adds no Eurex-specific behaviour.
    return FileUtils.openFileReader(file);
  }

  /**
   * Private so the class cannot be instantiated. It only holds static methods.
   */
  private EurexFileUtils() { }
}
