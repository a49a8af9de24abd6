/*
 * A factory that builds messages and message buffers as PassThruMsgImpl, the form used by this JNI
 * implementation. J2534Impl.getObjectFactory returns its single static instance.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgBuffer;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public class ObjectFactoryImpl implements ObjectFactory {
    private static ObjectFactory singletonFactory = new ObjectFactoryImpl();

    static ObjectFactory getSingleton() {
        return singletonFactory;
    }

    /**
     * The given message is converted by PassThruMsgImpl.toNative before it is wrapped, and size is
     * passed to the buffer unchanged.
     */
    @Override
    public Buffer<PassThruMsg> createMessageBuffer(PassThruMsg msg, int size) {
        // jni-specific object factory, the message is converted to a PassThruMsgImpl
        return (Buffer) new PassThruMsgBuffer(PassThruMsgImpl.toNative(msg), size);
    }

    @Override
    public PassThruMsg createPassThruMsg() {
        return new PassThruMsgImpl();
    }
}
