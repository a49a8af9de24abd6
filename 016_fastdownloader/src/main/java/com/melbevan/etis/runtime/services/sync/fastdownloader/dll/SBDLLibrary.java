package com.melbevan.etis.runtime.services.sync.fastdownloader.dll;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * JNA binding to the native download library; each method maps by name to an exported function, so
 * names and parameter order must match the native signatures exactly.
 */
public interface SBDLLibrary extends Library {
  /**
   * On success the native side writes the library handle into phLibraryHandle; that int is what
   * the other calls take as hLibraryHandle.
   */
  boolean SbdlInit(int AppMajorVersion, ClientCallback pClientCallback, IntByReference phLibraryHandle, SBDLERROR pError);

  boolean SbdlDeInit(int hLibraryHandle, SBDLERROR pError);

  boolean SbdlEnumerateDevices(int hLibraryHandle, SBDLERROR pError);

  /**
   * Returns an image file handle as an int, which SbdlStartDownload takes as hImageFile.
   */
  int SbdlOpenDownloadImageFile(int hLibraryHandle, WString lpstrFileName, SBDLERROR pError);

  boolean SbdlStartDownload(int hLibraryHandle, IntByReference pDeviceHandle, int hImageFile, SBDLERROR pError);

  boolean SbdlAbortDownload(int hLibraryHandle, IntByReference pDeviceHandle, SBDLERROR pError);

  int SbdlGetDownloadTimeout(IntByReference hLibraryHandle, IntByReference timeout);

  /**
   * The implementing object must stay strongly referenced for as long as the library may call
   * back, or JNA may collect it and the native call will fail.
   */
  interface ClientCallback extends Callback {
    void callback(IntByReference pLibraryHandle, int ProcessID, SBDLNOTIFYPARAM pNotifyParam);
  }

  /**
   * Fixed six-byte array; JNA lays it out inline, so the length must stay 6 to keep later fields
   * at their native offsets.
   */
  class SBDLBTMACADDRESS extends Structure {
    public byte[] addr = new byte[6];

    @Override
    protected List<String> getFieldOrder() {
      // JNA lays out structure fields in exactly this list order, not in Java declaration order.
      return Arrays.asList(new String[] { "addr" });
    }
  }

  class SBDLDEVICEINFO extends Structure {
    /// The size of this structure
    public Pointer structSize; // Actually "unsigned"

    /// The MAC address of the bluetooth device
    public SBDLBTMACADDRESS btMacAddress;

    /// The device revision number
    public short deviceRevision;

    /// The size of the device flash, in bytes.
    public int flashSize;

    /// A flag, if set then device information was obtained sucessfully. If
    /// not set then other fields in this structure may not have valid values.
    public boolean deviceInfoValid;

    /// A user parameter that will be passed into callbacks involving a specific
    /// device.  This must be set using the library interface.
    public Pointer pUserParam; // Actually a void pointer

    /// A pointer to the device name. The memory (if present) associated
    /// with this pointer is owned by the library. The client should not free
    /// this memory. The pointer will be valid while the client receives
    /// notifications about the device.  After the device notification is no
    /// longer valid the library will release the memory associated with this
    /// pointer. Dynamic memory has been used to that the client application
    /// will be able to read and handle strings of any length.
    /// A special NULL case, i.e. a zero device name length with a non-null
    /// device name pointer, is used to indicate that a SID could not be
    /// successfully resolved to a name.
    public Pointer pDeviceName; // Actually unsigned short*

    /// Reserved for future use. Must be zeroed so that future apps can detect
    /// their operating with a library revision that doesn't support new
    /// structure values.
    public int[] reserved = new int[32]; // Actually an unsigned

    /**
     * Order must mirror the native struct; reordering or renaming a field shifts every following
     * offset.
     */
    @Override
    protected List<String> getFieldOrder() {
      return Arrays.asList(new String[] { "structSize", "btMacAddress", "deviceRevision", "flashSize",
          "deviceInfoValid", "pUserParam", "pDeviceName", "reserved" });
    }
  }
  
  /**
   * Filled in by the native call when a method fails; isWinError tells whether errorCode is an
   * operating system error or a library error.
   */
  class SBDLERROR extends Structure {

    public boolean isWinError;
    public int errorCode; // Actually unsigned

    @Override
    protected List<String> getFieldOrder() {
      return Arrays.asList(new String[] { "isWinError", "errorCode" });
    }
  }

  /**
   * Passed by the library to ClientCallback; nested structures are embedded inline, so their sizes
   * add to this layout.
   */
  class SBDLNOTIFYPARAM extends Structure {
    /// The size of this structure
    public Pointer structSize; // Actually "unsigned"

    /// Unused
    public SBDLXFERSTATUS xferStatus;

    /// A handle for communication with the device
    public IntByReference deviceHandle;

    /// Device information
    public SBDLDEVICEINFO deviceInfo;

    /// If SBDL_ERROR_NOTIFICATION, then this contains the error
    public SBDLERROR errorCode;

    /// Unused
    public IntByReference hwnd;

    /// Reserved for future use. Must be zeroed so that future apps can detect
    /// their operating with a library revision that doesn't support new
    /// structure values.
    public int[] reserved = new int[32]; // Actually an unsigned

    @Override
    protected List<String> getFieldOrder() {
      // Must match the native field order, including the nested structures and the 32-int reserved
      // tail.
      return Arrays.asList(new String[] { "structSize", "xferStatus", "deviceHandle", "deviceInfo", "errorCode", "hwnd",
          "reserved" });
    }
  }
  
  /**
   * Describes one stage of a transfer; progressPercent is a signed Java byte holding values 0 to
   * 100.
   */
  class SBDLXFERSTATUS extends Structure {
    /// The size of this structure.
    public Pointer structSize; // Actually "unsigned"

    /// The current transfer state
    public int xferState;

    /// The current transfer stage
    public int xferStage;

    /// Percent complete for the current transfer stage, e.g. for the
    /// IN_PROGRESS stage; a value of zero is valid; range 0 - 100
    public byte progressPercent;

    /// Error codes from the download. Valid only if stage is ERROR.
    public SBDLERROR xferErr;

    /// Reserved for future use. Must be zeroed so that future apps can detect
    /// their operating with a library revision that doesn't support new
    /// structure values.
    public int[] reserved = new int[32]; // Actually an unsigned

    @Override
    protected List<String> getFieldOrder() {
      return Arrays.asList(new String[] { "structSize", "xferState", "xferStage", "progressPercent", "xferErr",
          "reserved" });
    }
  }
}
