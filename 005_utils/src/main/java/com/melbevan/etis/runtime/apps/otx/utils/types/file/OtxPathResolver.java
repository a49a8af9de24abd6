package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileOpenException;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.util.Strings;

public class OtxPathResolver {

  /**
   * A string with a scheme is used as a URI; anything else is treated as a local file system path.
   */
  public static URI toUri(String otxPath) throws FileOpenException {
    if (Strings.isBlank(otxPath)) {
      throw new FileOpenException("Empty path");
    }

    URI uri = parseURI(otxPath);
    if (uri != null) {
      return uri;
    }

    try {
      return Paths.get(otxPath).toUri();
    } catch (InvalidPathException e) {
      throw new FileOpenException("Invalid path: " + otxPath, e);
    }
  }

  public static URI parseURI(String otxPath) {
    try {
      URI uri = new URI(otxPath);
      // A string without a scheme, for example a plain relative path, or with a one-letter scheme,
      // for example a Windows drive letter, is not a usable URI here.
      if (uri.getScheme() == null || uri.getScheme().length() == 1) {
        return null; // triggers fallback
      }
      return uri;
    } catch (URISyntaxException e) {
      return null;
    }
  }

  /**
   * Wraps the exceptions of Paths.get, for example for a scheme with no installed file system,
   * into FileOpenException.
   */
  public static Path toPath(URI uri) throws FileOpenException {
    try {
      return Paths.get(uri);
    } catch (IllegalArgumentException | FileSystemNotFoundException | SecurityException e) {
      throw new FileOpenException("URI cannot be converted to file path: " + uri, e);
    }
  }
}
