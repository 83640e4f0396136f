/*
 * Turns location strings into URLs from the classpath, the filesystem or a "classpath:"/"file:"
 * prefixed path, and finds files in one directory whose names match a wildcard pattern, ignoring
 * case. It also reads and writes UTF-8 lines and opens readers for those URLs. Each checked
 * IOException is rethrown as a runtime exception, DataNotFoundException where a requested resource
 * or pattern directory is missing.
 */
package com.melranex.margining.eurex.prisma.data;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Resources;
import com.melranex.DataNotFoundException;
import com.melranex.MelraNexRuntimeException;
import com.melranex.margining.core.data.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.AntPathMatcher;

public class FileResources {

  public static URL byName(String fileName) {
    try {
      return new ClassPathResource(fileName).getURL();
    } catch (IOException e) {
      throw new DataNotFoundException(
          "Error getting URL for requested resource at " + fileName, e);
    }
  }

  public static URL byNameOnFilesystem(String fileName) {
    try {
      return Paths.get(fileName).toUri().toURL();
    } catch (IOException e) {
      throw new MelraNexRuntimeException("Error getting URL", e);
    }
  }

  public static URL byPath(String filePath) {
    // The protocol is the text before the first colon; a path with no colon is treated as a
    // classpath name.
    int protocolSeparator = filePath.indexOf(':');
    boolean containsProtocol = protocolSeparator != -1;
    if (!containsProtocol) {
      return byName(filePath);
    }

    String protocol = filePath.substring(0, protocolSeparator);
    switch (protocol) {
    case "classpath": {
      // The replace call removes every "classpath:" occurrence, not only the leading one.
      return byName(filePath.replace("classpath:", ""));
    }
    case "file": {
      // Dropping five characters strips "file:", so "file:/data/x.csv" becomes "/data/x.csv".
      return byNameOnFilesystem(filePath.substring(5));
    }
    default: {
      throw new MelraNexRuntimeException("Don't know how to open Path " + filePath);
    }
    }
  }

  public static List<URL> byPattern(String filesPattern) {
    try {
      int lastPathSeparator = filesPattern.lastIndexOf('/');
      String path = filesPattern.substring(0, lastPathSeparator);
      String pattern = filesPattern.substring(lastPathSeparator + 1);
      ResourcePatternResolver resourceResolver =
          new PathMatchingResourcePatternResolver();
      // Lists only direct children of the directory; filtering by name happens below.
      Resource[] resources = resourceResolver.getResources(path + "/*");
      ImmutableList.Builder<URL> builder = ImmutableList.builder();
      AntPathMatcher matcher = new AntPathMatcher();
      // match on the file name only, ignoring case
      for (Resource r : resources) {
        String rUpper = r.getURL().getPath().toUpperCase();
        // Both sides are upper-cased and only the last path segment is compared, so
        // "*FIXINGS*.CSV*" matches ".../Eurex_fixings.csv.gz".
        if (matcher.match(pattern.toUpperCase(), rUpper.substring(rUpper.lastIndexOf('/') + 1))) {
          builder.add(r.getURL());
        }
      }
      return builder.build();
    } catch (FileNotFoundException fnfex) {
      throw new DataNotFoundException("No resource found for pattern " + filesPattern,
          fnfex);
    } catch (IOException ioex) {
      throw new MelraNexRuntimeException("Error evaluating pattern", ioex);
    }
  }

  public static void writeLines(Path path, List<String> lines) {
    try {
      Path parent = path.getParent();
      // Missing parent directories are created first so the write does not fail on a new output
      // location.
      if (parent != null && !parent.toFile().exists()) {
        Files.createDirectories(parent);
      }
      Files.write(path, lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("unable to open output file at " + path, e);
    }
  }

  public static List<String> readLines(URL url) {
    try {
      return Resources.readLines(url, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("unable to open output file at " + url, e);
    }
  }

  public static String toFileName(URL url) {
    // URL.getFile keeps any query part and percent-escapes, so a space stays as %20 in the
    // returned name.
    return url.getFile();
  }

  public static File toFile(URL url) {
    return new File(toFileName(url));
  }

  public static Reader toReader(URL url) {
    try {
      return FileUtils.openFileReader(url);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("unable to create reader for " + url, e);
    }
  }
}
