package com.melranex.margining.core.data;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.core.io.ClassPathResource;

/**
 * Utilities for working with files, particularly where stored in a zip or gz archive.
 */
public final class FileUtils {
  /**
   * To avoid code analysis warning - all functions are static.
   */
  private FileUtils() {
  }

  /**
   * Interface for use with {@link FileUtils#withReader(URL, FileUtils.DoWithReader)}.
   */
  public interface DoWithReader {
    /**
     * Run action with reader.
     *
     * @param reader  reader
     * @throws IOException if an I/O error occurs
     */
    void withReader(Reader reader) throws IOException;
  }

  public interface FileSetVisitor {
    void visit(ZipEntry entry, ZipInputStream inputStream) throws IOException;
  }

  /**
   * Tried in this order by archiveLike. Both cases are listed because each suffix is appended
   * verbatim to the classpath name.
   */
  private static final List<String> ARCHIVE_EXTENSIONS = ImmutableList.of(".gz", ".zip", ".ZIP", ".GZ");

  /**
   * Open a reader to the file, opening it directly, as a GZIP file,
   * or just taking the first entry from a ZIP file, as appropriate.
   *
   * @param file  file to open
   * @return a Reader for the file
   * @throws IOException if an I/O error occurs.
   */
  public static Reader openFileReader(URL file) throws IOException {
    InputStream stream = file.openStream();
    // The suffix check ignores case, so ".GZ" and ".Zip" paths are decompressed too. Any other
    // path is read as plain UTF-8 text.
    if (file.getPath().toLowerCase().endsWith(".gz")) {
      return new InputStreamReader(new GZIPInputStream(stream), StandardCharsets.UTF_8);
    } else if (file.getPath().toLowerCase().endsWith(".zip")) {
      ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(stream));
      ZipEntry ze;
      // Directory entries are skipped. The reader covers only the first file entry, because the
      // zip stream reports end of data at the end of the current entry.
      while ((ze = zipStream.getNextEntry()) != null) {
        if (!ze.isDirectory())
          return new InputStreamReader(new BufferedInputStream(zipStream), StandardCharsets.UTF_8);
      }
      // An archive with no entries, or only directories, is rejected.
      zipStream.close();
      throw new IllegalArgumentException("No files in zip file: " + file.getPath());
    } else {
      return new InputStreamReader(new BufferedInputStream(stream), StandardCharsets.UTF_8);
    }
  }

  /**
   * The file is always read as a zip, whatever its name. The visitor gets the shared stream
   * positioned at the entry; closing it would end the iteration.
   */
  public static void eachZipEntry(URL file, FileSetVisitor visitor) throws IOException {
    try (InputStream stream = file.openStream()) {
      ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(stream));
      ZipEntry ze;
      while ((ze = zipStream.getNextEntry()) != null) {
        visitor.visit(ze, zipStream);
      }
    }
  }


  /**
   * Call action with a reader to the file, opening it directly, as a GZIP file,
   * or just taking the first entry from a ZIP file, as appropriate.
   *
   * @param file  file to open
   * @param action  action to call with reader
   * @throws IOException if an I/O error occurs.
   */
  public static void withReader(URL file, FileUtils.DoWithReader action) throws IOException {
    // The reader is closed when the action returns or throws.
    try (Reader r = openFileReader(file)) {
      action.withReader(r);
    }
  }


  /**
   * Returns an archive-like URL to open, either the one passed in,
   * or the base name suffixed by one of .zip, .gz, .ZIP, or .GZ.
   *
   * @param baseName the base name or a URL with file or classpath protocol
   * @param findRaw  only add the base name to the find list if true
   * @return a URL with that basename or containing archives, or null if none
   * @throws IOException if a file: URL is malformed or an I/O error occurs
   */
  public static URL archiveLike(String baseName, boolean findRaw) throws IOException {
    List<String> extensionsToSearch = Lists.newArrayList(ARCHIVE_EXTENSIONS);
    if (findRaw)
      extensionsToSearch.add("");
    // A file: URL is returned as is, without checking that it exists or trying the suffixes.
    if (baseName.startsWith("file:"))
      return new URL(baseName);
    baseName = baseName.replaceAll("^classpath:/?", "");
    // When requested, the raw name is tried last. For example, "data/fx" resolves to "data/fx.gz"
    // before a plain "data/fx".
    for (String ext : extensionsToSearch) {
      ClassPathResource cpr = new ClassPathResource(baseName + ext);
      if (cpr.exists())
        return cpr.getURL();
    }
    return null;
  }

  /**
   * Returns an archive-like URL to open, either the one passed in,
   * or the base name suffixed by one of .zip, .gz, .ZIP, or .GZ.
   *
   * @param baseName the base name or a URL with file or classpath protocol
   * @return a URL with that basename or containing archives, or null if none
   * @throws IOException if a file: URL is malformed or an I/O error occurs
   */
  public static URL archiveLike(String baseName) throws IOException {
    return archiveLike(baseName, true);
  }
}
