/*
 * Java front end to a native J2534 pass-thru library reached through JNI. Each instance registers
 * one vendor DLL with the native layer, keeps the index that layer returns, and forwards each
 * PassThru call to a private native method along with that index. Public wrappers return the raw
 * native results, which are long values or long arrays that carry the J2534 status code, or wrap
 * them in PassThruIoctlResult and InterfaceInfoResult. Each forwarded call first takes a
 * per-instance lock, then holds a class-wide read lock while it checks the loaded flag and runs
 * the native code. Construction and dispose take the matching write lock, so no wrapped call on
 * any instance is in flight while a DLL is loaded or unloaded.
 */
package com.melbevan.etis.runtime.j2534.win32.jni;

import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgBuffer;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.j2534.win32.data.InterfaceInfoResult;
import com.melbevan.etis.runtime.j2534.win32.data.PassThruIoctlResult;
import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.vci.j2534.api.ByteStructure;
import com.melbevan.etis.runtime.vci.j2534.api.ConfigItem;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are single-use: loaded only ever goes from true to false, and mDllIndex is fixed when
 * the instance is built, so a disposed wrapper cannot be reloaded and a new one must be
 * constructed.
 */
public class DllWrapper {

    private static final Logger LOG = LoggerFactory.getLogger(DllWrapper.class);

    /**
     * A separate communications debug logger under the "conn" category; its entry, exit and throw
     * records use the *_FUNC_NAME constants below as function labels.
     */
    private static final DebugLogger DBG = CommsDebugLoggerFactory.getLogger("conn", DllWrapper.class.getSimpleName());

    /**
     * Fairness matters here: while a thread waits for the write lock in the constructor or
     * dispose, newly arriving readers queue behind it, so a steady stream of PassThru calls cannot
     * starve a load or unload.
     */
    private static final ReadWriteLock dllLock = new ReentrantReadWriteLock(true);  //fair
    /**
     * Write side, held only by the constructor and dispose while a DLL is registered with or
     * removed from the native layer. Because it is static, it blocks wrapped calls on every
     * instance, not just the one being built or disposed.
     */
    private static final Lock dllExclusiveLock = dllLock.writeLock();
    /**
     * Read side, held around each loaded check and native call; many threads, including ones
     * working on different instances, can hold it at once. A thread holding it must not construct
     * a wrapper or call dispose, because ReentrantReadWriteLock cannot upgrade a read lock to the
     * write lock and that thread would wait forever.
     */
    private static final Lock dllSharedLock = dllLock.readLock();
    private static final ConcurrentMap<DllWrapper, String> dllList = new ConcurrentHashMap<>();

    /**
     * Per-instance, non-fair lock that serializes calls into one loaded DLL. Wherever both locks
     * are taken, this one is acquired first and released last. The constructor, dispose and the
     * bridge and isBridge wrappers never take it.
     */
    private final Lock j2534Lock = new ReentrantLock(false);

    /**
     * Index returned by setJ2534Dll. Each native call this class makes passes it so that the
     * native layer acts on this instance's DLL.
     */
    private final int mDllIndex;
    /**
     * Written only under dllExclusiveLock and read only under dllSharedLock or the exclusive lock;
     * that locking is what makes this plain, non-volatile field visible across threads. It is true
     * from a successful constructor until dispose.
     */
    private boolean loaded;

    public static final String PLUGIN_SYMBOLIC_NAME = "com.melbevan.etis.runtime.vci.j2534.win32";
    public static final String LIB_VCI = "vci_jni";
    /**
     * The failure from loading the native library, or null when loading succeeded; it is recorded
     * once at class initialization and checked by every constructor.
     */
    private static final Throwable loadLibraryException;

    static {
        Throwable e = null;
        try {
            // System.loadLibrary searches java.library.path for the platform form of this name,
            // which on Windows is vci_jni.dll.
            System.loadLibrary(LIB_VCI);
            LOG.info("Load VCI Library successful.");
        } catch (UnsatisfiedLinkError | Exception ex) {
        	// Catching the link error here keeps class initialization from failing with
        	// ExceptionInInitializerError; the failure shows up instead as an IOException from
        	// each constructor. Errors other than UnsatisfiedLinkError still propagate out of the
        	// static block.
        	ex.printStackTrace();
            LOG.error("Load VCI Library FAILED", ex);
            e = ex;
        }
        loadLibraryException = e;
    }


    /**
     * Writes messages to the specified channel.
     * Client tries to write specified number of messages on the specified channel. PassThru tries to write as
     * many messages as possible on the specified channel and returns only after timeout or after writing specified
     * number of messages.
     *
     * @param channelID
     * @param msgs
     * @param timeout
     * @param dll
     * @return
     */
    private native long[] writeMessages(long channelID, ByteBuffer msgs, long numMsgs, long timeout, int dll);

/**
     * Reads messages from the specified channel.
     * Client tries to read specified number of messages from the specified channel. PassThru tries to read as
     * many messages as possible from the specified channel and returns only after timeout or after reading specified
     * number of messages.
     *
     * @param channelID a long
     * @param msgs
     * @param offset
     * @param maxNumMsgs
     * @param timeout
     * @param dll
     * @return
     */
    private native long[] readMessages(long channelID, ByteBuffer msgs, long offset, long maxNumMsgs, long timeout, int dll);

    /**
     * Opens the device with the given name.
     *
     * @param name
     * @param dll
     * @return
     */
    private native long[] openDevice(String name, int dll);

    /**
     * Closes the device.
     *
     * @param deviceID
     * @param dll
     * @return
     */
    private native long closeDevice(long deviceID, int dll);

    /**
     * Creates a physical connection within the J2534 interface.
     *
     * @param deviceID
     * @param protocolID
     * @param flags
     * @param baudRate
     * @param dll
     * @return <br>Array of two long elements. First is channel id and second is error code return from device.
     */
    private native long[] connect(long deviceID, long protocolID, long flags, long baudRate, int dll);

    /**
     * Disconnect from a physical connection.
     *
     * @param channelID
     * @param dll
     * @return
     */
    private native long disconnect(long channelID, int dll);

    /**
     * Transmits messages continuously on a specified interval.
     *
     * @param channelID
     * @param msgs
     * @param timeInterval
     * @param dll
     * @return
     */
    private native long[] startPeriodicMessages(long channelID, Object msgs, long timeInterval, int dll);

    /**
     * Stops transmission of periodic messages.
     *
     * @param channelID
     * @param msgID
     * @param dll
     * @return
     */
    private native long stopPeriodicMessages(long channelID, long msgID, int dll);

    /**
     * Puts a mask and pattern filter on the network layer before delivering it to the application layer.
     *
     * @param channelID
     * @param filterType
     * @param maskMsg
     * @param patternMsg
     * @param flowControlMsg
     * @param dll
     * @return
     */
    private native long[] startMessageFilter(long channelID, long filterType, Object maskMsg, Object patternMsg, Object flowControlMsg, int dll);

    /**
     * Stops the filtering of received messages.
     *
     * @param channelID
     * @param filterID
     * @param dll
     * @return
     */
    private native long stopMessageFilter(long channelID, long filterID, int dll);

    /**
     * Reads the value of the battery voltage
     *
     * @param channelID
     * @param dll
     * @return
     */
    private native long[] controlIoctlBattery(long channelID, int dll);

    /**
     * Reads the value of the programming source voltage
     *
     * @param channelID
     * @param dll
     * @return
     */
    private native long[] controlIoctlProgVoltage(long channelID, int dll);

    /**
     * Initialized the bus communication using a full ISO14230 5 baud initialization sequence
     *
     * @param channelID
     * @param byteFrame
     * @param outFrame
     * @param dll
     * @return
     */
    private native long controlIoctlFiveBaudInit(long channelID, ByteStructure byteFrame, ByteStructure outFrame, int dll);

    /**
     * Receives the config items flattened into alternating parameter id and value longs.
     * passThruIoctl passes the array length as numItems, which is twice the item count, for
     * example 4 for two items.
     */
    private native long controlIoctlSetConfig(long channelID, long ioctlID, long[] inParams, int numItems, int dll);

    /**
     * Gets the value of the requested configuration parameter
     *
     * @param channelID
     * @param ioctlID
     * @param inParams
     * @param dll
     * @return
     */
    private native long[] controlIoctlGetConfig(long channelID, long ioctlID, long[] inParams, int dll);

    /**
     * Initiate a fast init sequence
     *
     * @param channelID
     * @param inMsg
     * @param outMsg
     * @param dll
     * @return
     */
    private native long controlIoctlFastInit(long channelID, PassThruMsgImpl inMsg, PassThruMsgImpl outMsg, int dll);

    /**
     * Gets the last error raised at the PassThru interface
     *
     * @param dll
     * @return
     */
    private native String getLastError(int dll);

    /**
     * Sets the voltage of the desired programming narrowband input pin
     *
     * @param mDeviceID
     * @param mPinNumber
     * @param mVoltage
     * @param mDll
     * @return
     */
    private native long setProgrammingVoltage(long mDeviceID, long mPinNumber, long mVoltage, int mDll);

    /**
     * Loads the information from the interface
     *
     * @param mDeviceID
     * @param mInfoType
     * @param mDll
     * @return
     */
    private native String[] getInterfaceInfo(long mDeviceID, long mInfoType, int mDll);

    /**
     * Registers the J2534 DLL at dllPath with the native layer and keeps the returned index. If
     * the JNI library did not load, it fails fast with IOException before taking any lock. The
     * catch block only adds a debug exit record and rethrows the same exception. Errors thrown
     * from native code, such as UnsatisfiedLinkError, are not Exceptions and so skip that record.
     */
    public DllWrapper(String dllPath) throws IOException, URISyntaxException {

        final String macro = DLL_WRAPPER_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro, "dllPath="+dllPath);

		try
		{
        if (LOG.isTraceEnabled()) LOG.trace("DllWrapper constructor; dllPath=" + dllPath + ", current thread=" + Thread.currentThread());
        if (loadLibraryException != null) {
			// Only the class name and message of the load failure are copied into the new
			// IOException; the original throwable is not attached as its cause.
			IOException e = new IOException("Load VCI Library Failed="+loadLibraryException.getClass().getName()+" message="+loadLibraryException.getMessage());
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
        }
        // The exclusive lock waits until every in-flight wrapped call on any instance has released
        // the shared lock, so setJ2534Dll never overlaps another PassThru call made through these
        // wrappers.
        dllExclusiveLock.lock();
        try {
            // If setJ2534Dll throws, loaded is never set and the constructor fails, so no instance
            // exists with an unassigned index.
            mDllIndex = setJ2534Dll(dllPath);
			if (DBG.isEnabled()) DBG.logFn(macro, "DllIndex="+mDllIndex);
            loaded = true;
        } finally {
            dllExclusiveLock.unlock();
        }
        if (LOG.isDebugEnabled()) LOG.debug("Loaded J2534 DLL " + dllPath + ", dll index: " + mDllIndex);
		if (DBG.isEnabled()) DBG.logFnExit(macro);
		}
		catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			// Because e is effectively final, Java's precise rethrow lets the compiler treat it as
			// only the checked IOException thrown above, plus unchecked types, so the declared
			// throws clause is enough.
			throw e;
		}
    }


    /**
     * Unloads the DLL under the exclusive lock. If the DLL is a bridge, it closes the bridge
     * library first, then removes the DLL from the native layer. A second call makes no native
     * call and only logs an error. loaded is cleared in the finally block, so even if a native
     * unload step throws, the instance counts as unloaded and later wrappers refuse to run.
     */
    public void dispose() {
        final String macro = DISPOSE_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro);
		try
		{
        if (LOG.isTraceEnabled()) LOG.trace("DllWrapper dispose; mDllIndex=" + mDllIndex + ", current thread=" + Thread.currentThread());

        dllExclusiveLock.lock();
        try {
            if (!loaded) {
				if (DBG.isEnabled()) DBG.logFn(macro, "Already unloaded DllIndex="+mDllIndex);
                if (LOG.isErrorEnabled()) LOG.error("DllWrapper already disposed!");
            } else {
				if (DBG.isEnabled()) DBG.logFn(macro, "Unloading DllIndex="+mDllIndex);
        		// The bridge close runs before unloadJ2534Dll, while mDllIndex still refers to
        		// this DLL in the native layer. The raw native isBridge is used because the
        		// exclusive lock is already held.
        		if (isBridge(mDllIndex)) {
        			bridgeCloseLibrary(mDllIndex);
        		}
                unloadJ2534Dll(mDllIndex);
            }
        } finally {
        	loaded = false;
            dllExclusiveLock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Disposed library with index " + mDllIndex);
		if (DBG.isEnabled()) DBG.logFnExit(macro);
		}
		catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
		}
    }
    
    /**
     * Labels for the DBG entry and exit records. Only the constructor, dispose, open, close,
     * connect and disconnect write such records; the other wrappers log through LOG alone.
     */
    static final String DLL_WRAPPER_FUNC_NAME = "DllWrapper";
    static final String DISPOSE_FUNC_NAME = "dispose";
    static final String PASS_THRU_OPEN_FUNC_NAME = "passThruOpen";
    static final String PASS_THRU_CLOSE_FUNC_NAME = "passThruClose";
    static final String PASS_THRU_CONNECT_FUNC_NAME = "passThruConnect";
    static final String PASS_THRU_DISCONNECT_FUNC_NAME = "passThruDisconnect";


    /**
     * Opens the device with the given name.
     *
     * @param name
     * @return
     */
    public long[] passThruOpen(String name) {
        final String macro = PASS_THRU_OPEN_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro, "name="+name);
		try
		{
			
        if (LOG.isDebugEnabled()) LOG.debug("Open device name=" + name);
        // A null name is passed through unchanged to openDevice; this trace line only records that
        // case.
        if (null == name && LOG.isTraceEnabled()) {
            LOG.trace("Using void pointer for null name");
        }

        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruOpen; mDllIndex=" + mDllIndex + ", name=" + name + ", current thread=" + Thread.currentThread() );

        // The tryLock comes first so that contention is visible: failing means another thread is
        // inside a call on this same DLL. The error is logged, then lock() blocks until that call
        // finishes, so this call is delayed, not refused. Every wrapper below repeats this
        // pattern.
        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        final long[] returnValue;
        try {
            // The shared lock is taken inside the instance lock and held across both the loaded
            // check and the native call, so dispose cannot unload the DLL between them.
            dllSharedLock.lock();
            try {
                if (!loaded) {
                	IllegalStateException e =  new IllegalStateException("DLL is unloaded!");
    				if (DBG.isEnabled()) DBG.logFnThrow(macro, e);
                    throw e;
                }
                // As the debug log below reads it, element 0 is the J2534 return code and element
                // 1 the device id.
                returnValue = openDevice(name, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call open device; J2534 return code=" + returnValue[0] + ", device id: " + returnValue[1]);
		if (DBG.isEnabled()) DBG.logFnExit(macro, "deviceId="+returnValue);
		return returnValue;
		}
		catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
		}
    }

    /**
     * Closes the device.
     *
     * @param deviceID
     * @return
     */
    public long passThruClose(long deviceID) {
        final String macro = PASS_THRU_CLOSE_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro, "deviceId="+deviceID);
		try
		{
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruClose; mDllIndex=" + mDllIndex + ", deviceId=" + deviceID + ", current thread=" + Thread.currentThread() );

        // Same contention check as passThruOpen: it logs, then waits for the instance lock.
        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        final long returnValue;
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    IllegalStateException e = new IllegalStateException("DLL is unloaded!");
    				if (DBG.isEnabled()) DBG.logFnThrow(macro, e);
                    throw e;
                }
                // The result is the bare J2534 status code of the close, with no array around it.
                returnValue = closeDevice(deviceID, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call close device; J2534 return code=" + returnValue);
		if (DBG.isEnabled()) DBG.logFnExit(macro, "errorCode="+returnValue);
		return returnValue;
		}
		catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
		}
    }

    /**
     * Creates a physical connection within the J2534 interface.
     *
     * @param deviceID
     * @param protocolID
     * @param flags
     * @param baudRate
     * @return
     */
    public long[] passThruConnect(long deviceID, long protocolID, long flags, long baudRate) {
        final String macro = PASS_THRU_CONNECT_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro, "deviceId="+deviceID+", protocolId="+protocolID+", flags="+flags+", baudRate="+baudRate);
		try
		{
        if (LOG.isTraceEnabled()) LOG.trace("DllWrapper passThruConnect; mDllIndex=" + mDllIndex + ", deviceId=" + deviceID + ", protocolId=" + protocolID + ", flags=" + flags + ", baudRate=" + baudRate + ", current thread=" + Thread.currentThread());

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        final long returnValue[];

        try {
            dllSharedLock.lock();
            try {
                // Unlike open, close and disconnect, this path throws without a separate DBG throw
                // record; the catch below still logs the exit with the exception.
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                // The element order is the reverse of passThruOpen: element 0 is the channel id
                // and element 1 the status code, so callers must not read index 0 as the error.
                returnValue = connect(deviceID, protocolID, flags, baudRate, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call to connect; J2534 return code=" + returnValue[1] + ", channel id is " + returnValue[0]);
		if (DBG.isEnabled()) DBG.logFnExit(macro, "errorCode="+returnValue[1]+", channelId="+returnValue[0]);
        return returnValue;
		}
        catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
		}
    }

    /**
     * Fetches interface info of type 0x00 for the device and wraps the returned strings. The
     * result's build version is always 0, and the debug log always reports code 0, because
     * getInterfaceInfo returns only strings and no status code. This method writes no DBG records.
     */
    public InterfaceInfoResult passThruReadVersion(long deviceID) {
        final String[] returnValue;

        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruReadVersion; mDllIndex=" + mDllIndex + ", deviceId=" + deviceID + ", current thread=" + Thread.currentThread() );
        long buildVersion = 0;
        final long type = 0x00;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnValue = getInterfaceInfo(deviceID, type, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call read version; J2534 return code=0");

        return new InterfaceInfoResult(buildVersion, returnValue);
    }

    /**
     * Disconnect from a physical connection.
     *
     * @param channelID
     * @return
     */
    public long passThruDisconnect(long channelID) {
        final String macro = PASS_THRU_DISCONNECT_FUNC_NAME;
		if (DBG.isEnabled()) DBG.logFnEntry(macro, "channelId="+channelID);
		try
		{
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruDisconnect; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", current thread=" + Thread.currentThread() );

        // Same instance-lock contention handling as the other wrappers.
        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        final long returnValue;
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                	IllegalStateException e = new IllegalStateException("DLL is unloaded!");
    				if (DBG.isEnabled()) DBG.logFnThrow(macro, e);
                    throw e;
                }
                // Returns the bare status code; the array-returning connect is the only call here
                // that yields channel ids.
                returnValue = disconnect(channelID, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call to disconnect; J2534 return code=" + returnValue);
		if (DBG.isEnabled()) DBG.logFnExit(macro, "errorCode="+returnValue);
		return returnValue;
		}
        catch (Exception e)
		{
			if (DBG.isEnabled()) DBG.logFnExit(macro, e);
			throw e;
		}
    }

    /**
     * Passes pin and voltage unchanged to the native call, together with the device id rather than
     * a channel id, and returns the bare status code. Unlike open and close, it writes no DBG
     * entry or exit records.
     */
    public long passThruSetProgrammingVoltage(long deviceID, long pin, long voltage) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper setProgrammingVoltage; mDllIndex=" + mDllIndex + ", deviceID=" + deviceID + ", pin=" + pin + ", voltage=" + voltage + ", current thread=" + Thread.currentThread() );

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        final long returnValue;
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnValue = setProgrammingVoltage(deviceID, pin, voltage, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call set voltage; J2534 return code=" + returnValue);

        return returnValue;
    }

    /**
     * Returns the native layer's text for the last error on this DLL. The instance lock keeps it
     * from overlapping another call on the same DLL, but that lock is released between calls, so
     * it does not tie the text to any particular earlier call.
     */
    public String passThruGetLastError() {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruGetLastError; mDllIndex=" + mDllIndex + ", current thread=" + Thread.currentThread() );
        final String errorDescription;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                errorDescription = getLastError(mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call get last error; J2534 return error message=" + errorDescription);
        return errorDescription;
    }

    /**
     * Dispatches on the ioctl kind to a dedicated native method and converts input and output for
     * each. Config items are flattened to long arrays and filled back in, voltages come back as a
     * Long output, five-baud init fills a new ByteStructure, and the clear ioctls share one native
     * clear call. Each case locks only around its own native call, so input conversion and result
     * unpacking run unlocked.
     */
    public PassThruIoctlResult passThruIoctl(long channelID, InputOutputControl ioctl, Object input) {
        final long returnValue;
        final long ioctlID = ioctl.getIdentifier();
        Object output = null;
        long[] outarray;

        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruIoctl; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", ioctl=" + ioctl + ", input=" + input + ", current thread=" + Thread.currentThread() );

        long iparams[];
        switch (ioctl) {
            case GET_CONFIG:
                // For this case, input must be a ConfigItem[]; any other type throws
                // ClassCastException and null throws NullPointerException, both before any lock is
                // taken.
                final ConfigItem[] items = (ConfigItem[]) input;
                int len = items.length;
                iparams = new long[len];
                for (int i = 0; i < items.length; i++) {
                    // Only parameter ids are sent; the values are what the native call returns.
                    iparams[i] = items[i].getParameterID();
                }

                // This declaration of locked stays in scope for the later cases, because all cases
                // share the switch block, which is why they assign it without declaring it.
                boolean locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                final long[] result;
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        result = controlIoctlGetConfig(channelID, ioctlID, iparams, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }

                returnValue = result[0];

                // values come back as (parameter id, value) pairs after the return code
                if (!J2534Exception.isError(returnValue)) {
                    // Example with two items: result is [code, id0, value0, id1, value1]. cnt
                    // starts at 2, so items[0] gets result[2] and items[1] gets result[4]; the ids
                    // at odd indexes are skipped and not checked against the items.
                    int cnt = 2;
                    for (int i = 0; i < items.length; i++) {
                        items[i].setValue(result[cnt]);
                        cnt += 2;
                    }
                }

                // On an error code the items come back with their previous values, so callers must
                // check the code before trusting them.
                output = items;
                break;
            case SET_CONFIG:
                final ConfigItem[] citems = (ConfigItem[]) input;
                final int length = citems.length;
                iparams = new long[length * 2];

                // k advances twice per item, once through ++k and once in the loop update. Example
                // with two items: iparams becomes [id0, value0, id1, value1], and the loop ends
                // with i at 2 and k at 4.
                for (int i = 0, k = 0; i < length; i++, k++) {
                    iparams[k] = citems[i].getParameterID();
                    iparams[++k] = citems[i].getValue();
                }

                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        // SET_CONFIG produces no output object; only the status code reaches the
                        // result.
                        returnValue = controlIoctlSetConfig(channelID, ioctlID, iparams, iparams.length, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                break;
            case READ_VBATT:
                outarray = null;
                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        outarray = controlIoctlBattery(channelID, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                // Element 0 is the status code and element 1 the voltage reading, which is boxed
                // to a Long to become the output object.
                returnValue = outarray[0];
                output = outarray[1];
                break;
            case READ_PROG_VOLTAGE:
                outarray = null;
                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        outarray = controlIoctlProgVoltage(channelID, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                // Same layout as READ_VBATT: the status code, then the reading.
                returnValue = outarray[0];
                output = outarray[1];
                break;
            case FIVE_BAUD_INIT:
                // A fresh ByteStructure is passed to the native call as the out frame, and that
                // same object becomes the result's output.
                output = new ByteStructure();
                ByteStructure outArray = (ByteStructure) output;

                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        // For this case, input must be a ByteStructure; the cast runs while both
                        // locks are held, and the finally blocks release them if it throws
                        // ClassCastException.
                        returnValue = controlIoctlFiveBaudInit(channelID, (ByteStructure) input, outArray, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                break;
            case FAST_INIT:
                // FAST_INIT passes null as outMsg and yields null output; input must be a
                // PassThruMsgImpl.
                output = null;

                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        returnValue = controlIoctlFastInit(channelID, (PassThruMsgImpl) input, (PassThruMsgImpl) output, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                break;
            // All five clear ioctls go through one native clear call, which tells them apart by
            // the ioctlID passed in its msgID position.
            case CLEAR_TX_BUFFER:
            case CLEAR_RX_BUFFER:
            case CLEAR_PERIODIC_MSGS:
            case CLEAR_MSG_FILTERS:
            case CLEAR_FUNCT_MSG_LOOKUP_TABLE:
                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        returnValue = clear(channelID, ioctlID, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                break;
            default:
                // No native call and no loaded check take place, so these ioctls report code 0
                // even after dispose.
                returnValue = 0;
                break;
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call for ioctl; J2534 return code=" + returnValue);
        return new PassThruIoctlResult(returnValue, output);
    }

    /*
     * Proprietary ioctl, not part of the J2534 API.
     */

    public PassThruIoctlResult passThruIoctl_proprietary(long deviceID, InputOutputControl ioctl) {
        // Handles only CLEAR_LAST_USED_DEVICE, which passes the device id where the standard
        // clears pass a channel id. Any other ioctl returns code 0 and null output without
        // reaching native code or checking loaded.
        final long returnValue;
        final long ioctlID = ioctl.getIdentifier();
        Object output = null;

        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruIoctl_proprietary; mDllIndex=" + mDllIndex + ", deviceID=" + deviceID + ", ioctl=" + ioctl + ", current thread=" + Thread.currentThread() );

        final boolean locked;
        switch (ioctl) {
            case CLEAR_LAST_USED_DEVICE:
                locked = j2534Lock.tryLock();
                if ( !locked ) {
                    if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
                    j2534Lock.lock();
                }
                try {
                    dllSharedLock.lock();
                    try {
                        if (!loaded) {
                            throw new IllegalStateException("DLL is unloaded!");
                        }
                        returnValue = clear(deviceID, ioctlID, mDllIndex);
                    } finally {
                        dllSharedLock.unlock();
                    }
                } finally {
                    j2534Lock.unlock();
                }
                break;
            default:
                returnValue = 0;
                break;
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call for ioctl; J2534 return code=" + returnValue);
        return new PassThruIoctlResult(returnValue, output);
    }

    /**
     * Installs a filter of the given type from the mask, pattern and optional flow-control
     * messages, passing each one as its raw ByteBuffer. Element 0 of the returned array is the
     * status code.
     */
    public long[] passThruStartMsgFilter(long channelID, FilterType filterType, PassThruMsgImpl maskMsg, PassThruMsgImpl patternMsg, PassThruMsgImpl flowControlMsg) {
        // maskMsg and patternMsg are dereferenced before any lock, so a null one throws
        // NullPointerException without touching the DLL. Only flowControlMsg may be null, and it
        // reaches native code as a null buffer.
        ByteBuffer maskBuffer = maskMsg.getRawMessage();
        ByteBuffer patternBuffer = patternMsg.getRawMessage();
        ByteBuffer flowBuffer = flowControlMsg == null ? null : flowControlMsg.getRawMessage();

        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruStartMsgFilter; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", filterType=" + filterType + ", maskMsg=" + maskMsg + ", patternMsg=" + patternMsg + ", flowControlMsg=" + flowControlMsg + ", current thread=" + Thread.currentThread() );
        final long[] returnArray;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnArray = startMessageFilter(channelID, filterType.getIdentifier(),
                        maskBuffer, patternBuffer, flowBuffer, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native start msg filter call; J2534 return code=" + returnArray[0]);
        return returnArray;
    }

    /**
     * msgID is forwarded as the native filterID argument, and the bare status code is returned.
     */
    public long passThruStopMsgFilter(long channelID, long msgID) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruStopMsgFilter; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", msgID=" + msgID + ", current thread=" + Thread.currentThread() );
        final long returnValue;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnValue = stopMessageFilter(channelID, msgID, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call to stop msg filter; J2534 return code=" + returnValue);
        return returnValue;
    }

    /**
     * Reads into the message buffer's direct ByteBuffer, starting at its current position and
     * asking for at most buffer.remaining() messages. The native array is returned unchanged:
     * element 0 is the status code and element 1 the number of messages read, when that code
     * carries a count.
     */
    public long[] passThruReadMsgs(long channelID, PassThruMsgBuffer buffer, long timeout) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruReadMsgs; channelID=" + channelID + ", buffer.position=" + buffer.position() + ", buffer.remaining=" + buffer.remaining() + ", timeout=" + timeout + ", current thread=" + Thread.currentThread() );
        final long[] returnArray;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                // position() and remaining() are read while both locks are held, so they describe
                // the buffer just before the call; remaining() is passed as the maximum message
                // count.
                returnArray = readMessages(channelID, buffer.getDirectBuffer(),
                        buffer.position(), buffer.remaining(), timeout, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) {
            long errorCode = returnArray[0];
            long numMsgsRead;
            // The count in element 1 is used for success, timeout and buffer overflow, where some
            // messages may have arrived; for any other code the log shows 0 read. This affects
            // only the debug output, not the returned array.
            if ( errorCode == ErrorCode.STATUS_NOERROR.getCode()
                    ||
                    errorCode == ErrorCode.ERR_TIMEOUT.getCode()
                    ||
                    errorCode == ErrorCode.ERR_BUFFER_OVERFLOW.getCode() ) {
                numMsgsRead = returnArray[1];
            }
            else {
                numMsgsRead = 0;
            }
            LOG.debug("Native call to read messages; J2534 return code=" + errorCode + ", messages read=" + numMsgsRead);
        }
        return returnArray;
    }

    /**
     * Writes buffer.remaining() messages from the direct buffer. Unlike passThruReadMsgs, it
     * passes no offset, only the buffer and the count. As on the read path, element 0 of the
     * result is the status code.
     */
    public long[] passThruWriteMsgs(long channelID, PassThruMsgBuffer buffer, long timeout) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruWriteMsgs; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", buffer.position=" + buffer.position() + ", buffer.remaining=" + buffer.remaining() + ", timeout=" + timeout + ", current thread=" + Thread.currentThread() );
        final long[] returnArray;
        // The count is captured before locking, so it stays fixed even if the buffer changes while
        // this thread waits for the lock.
        long numMsgsToWrite = buffer.remaining();

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnArray = writeMessages(channelID, buffer.getDirectBuffer(),
                        numMsgsToWrite, timeout, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) {
            long errorCode = returnArray[0];
            long numMsgsWritten;
            // Mirrors the read path, with buffer full instead of overflow as the third code whose
            // element 1 count is logged; the returned array is not altered.
            if ( errorCode == ErrorCode.STATUS_NOERROR.getCode()
                    ||
                    errorCode == ErrorCode.ERR_TIMEOUT.getCode()
                    ||
                    errorCode == ErrorCode.ERR_BUFFER_FULL.getCode() ) {
                numMsgsWritten = returnArray[1];
            }
            else {
                numMsgsWritten = 0;
            }
            LOG.debug("Native call to write messages; J2534 return code=" + errorCode + ", messages written=" + numMsgsWritten);
        }
        return returnArray;
    }

    /**
     * Starts one periodic message on the channel at the given interval; element 0 of the result is
     * the status code.
     */
    public long[] passThruStartPeriodicMsg(long channelID, PassThruMsgImpl msg, long timeInterval) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruStartPeriodicMsg; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", msg=" + msg + ", timeInterval=" + timeInterval + ", current thread=" + Thread.currentThread() );
        final long[] returnArray;

        // The message is wrapped with a count of 1 before any lock is taken; the native call
        // receives the wrapper's periodic buffer, not the message object.
        DirectPeriodicMessageBuffer dpmb = new DirectPeriodicMessageBuffer(msg, 1);

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnArray = startPeriodicMessages(channelID, dpmb.getPeriodicBuffer(), timeInterval, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call to start periodic msgs; J2534 return code=" + returnArray[0]);

        return returnArray;
    }

    /**
     * msgID is forwarded unchanged to stopPeriodicMessages, and the bare status code is returned.
     */
    public long passThruStopPeriodicMsg(long channelID, long msgID) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper passThruStopPeriodicMsg; mDllIndex=" + mDllIndex + ", channelID=" + channelID + ", msgID=" + msgID  + ", current thread=" + Thread.currentThread() );
        final long returnValue;

        final boolean locked = j2534Lock.tryLock();
        if ( !locked ) {
            if ( LOG.isErrorEnabled() ) LOG.error("Concurrent use of J2534 DLL detected and prevented!");
            j2534Lock.lock();
        }
        try {
            dllSharedLock.lock();
            try {
                if (!loaded) {
                    throw new IllegalStateException("DLL is unloaded!");
                }
                returnValue = stopPeriodicMessages(channelID, msgID, mDllIndex);
            } finally {
                dllSharedLock.unlock();
            }
        } finally {
            j2534Lock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native call to stop periodic msgs; J2534 return code=" + returnValue);
        return returnValue;
    }

    /**
     * Returns the index that the constructor stores in mDllIndex; the constructor calls it under
     * the exclusive lock. Because it is public, other callers reach it without any lock.
     */
    public native int setJ2534Dll(String mDLLPath);

    /**
     * Asks the native layer whether this DLL is a bridge. It takes only the class-wide shared
     * lock, not the instance lock, so it can run alongside another call on the same DLL. It still
     * throws IllegalStateException after dispose.
     */
    public boolean isBridge() {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper isBridge; mDllIndex=" + mDllIndex + ", current thread=" + Thread.currentThread() );
        final boolean result;

        dllSharedLock.lock();
        try {
            if (!loaded) {
                throw new IllegalStateException("DLL is unloaded!");
            }
            result = isBridge(mDllIndex);
        } finally {
            dllSharedLock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native is bridge call; return=" + result);
        return result;
    }

    /**
     * Raw query by index, with no lock and no loaded check; dispose calls it under the exclusive
     * lock.
     */
    public native boolean isBridge(int dllIndex);

    /**
     * Passes a library name to the native bridge for this DLL under the shared lock only, and
     * returns the native result unchanged.
     */
    public long bridgeSetLibrary(String dll) {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper bridgeSetLibrary; mDllIndex=" + mDllIndex + ", dll=" + dll + ", current thread=" + Thread.currentThread() );
        final long result;

        dllSharedLock.lock();
        try {
            if (!loaded) {
                throw new IllegalStateException("DLL is unloaded!");
            }
            result = bridgeSetLibrary(mDllIndex, dll);
        } finally {
            dllSharedLock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native bridge set library call; return=" + result);
        return result;
    }

    /**
     * Raw form that takes the index first, whereas the private natives take it last; this form has
     * no lock or loaded check.
     */
    public native long bridgeSetLibrary(int dllIndex, String dll);

    /**
     * Closes the bridge library under the shared lock. It has no loaded check, so it reaches
     * native code even after dispose, and its status code is only logged, never returned.
     */
    public void bridgeCloseLibrary() {
        if ( LOG.isTraceEnabled() ) LOG.trace("DllWrapper bridgeCloseLibrary; mDllIndex=" + mDllIndex + ", current thread=" + Thread.currentThread() );
        final long result;

        dllSharedLock.lock();
        try {
            result = bridgeCloseLibrary(mDllIndex);
        } finally {
            dllSharedLock.unlock();
        }

        if (LOG.isDebugEnabled()) LOG.debug("Native bridge close library call; return code=" + result);
    }

    /**
     * dispose calls this directly, before unloading, when the DLL is a bridge.
     */
    public native long bridgeCloseLibrary(int dllIndex);

    /**
     * Removes the DLL by index; within this class only dispose calls it, under the exclusive lock.
     */
    public native void unloadJ2534Dll(int dll);

    /**
     * Shared by the clear ioctls: the first argument is a channel id, or a device id for the
     * proprietary ioctl, and msgID carries the ioctl identifier.
     */
    public native long clear(long channelID, long msgID, int dll);

    public native int setCount(int i, int count);

    public native int setCount2(int i, int count);
}
