/*
 * Creates write handles and turns each write call into bytes appended to the handle's in-memory
 * buffer, encoded with the handle's charset. Nothing reaches disk until saveFile runs. Every write
 * first passes its kind (STRING, LINE or BYTE) to setOrVerifyAccessMode before appending.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileFormatException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileSaveException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public final class OtxFileWriteService {

  public static FileWriteHandle openFileForWrite(FileMetadata fileMetadata) {
    return new FileWriteHandle(fileMetadata.uri, fileMetadata.charset, fileMetadata.append);
  }

  public static void writeString(FileWriteHandle fileHandle, String value)
      throws InvalidReferenceException, FileFormatException {
    fileHandle.setOrVerifyAccessMode(AccessMode.STRING);
    fileHandle.appendBytes(value.getBytes(fileHandle.getCharset()));
  }

  /**
   * A handle that is not dirty causes no I/O at all. In append mode the buffer is added to the end
   * of the file; otherwise the file's content is replaced by it. CREATE makes a missing file.
   * markSaved runs only after the write succeeds.
   */
  public static void saveFile(FileWriteHandle fileHandle)
      throws InvalidReferenceException, FileSaveException {
    if (!fileHandle.isDirty()) {
      return;
    }
    try {
      byte[] content = fileHandle.getContent();
      Path path = Paths.get(fileHandle.getUri());
      if (fileHandle.isAppend()) {
        Files.write(path, content, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      } else {
        Files.write(path, content, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
      }
      fileHandle.markSaved();
    } catch (IOException e) {
      throw new FileSaveException("Could not save file " + fileHandle.getUri());
    }
  }

  public static void writeLine(FileWriteHandle fileHandle, String value)
      throws InvalidReferenceException, FileFormatException {
    fileHandle.setOrVerifyAccessMode(AccessMode.LINE);
    // The platform line separator is used, so "ok" becomes "ok\n" on Linux and "ok\r\n" on Windows
    // before encoding.
    String line = value + System.lineSeparator();
    fileHandle.appendBytes(line.getBytes(fileHandle.getCharset()));
  }

  public static void writeBytes(FileWriteHandle fileHandle, byte[] bytes)
      throws FileFormatException, InvalidReferenceException {
    fileHandle.setOrVerifyAccessMode(AccessMode.BYTE);
    fileHandle.appendBytes(bytes);
  }
}
