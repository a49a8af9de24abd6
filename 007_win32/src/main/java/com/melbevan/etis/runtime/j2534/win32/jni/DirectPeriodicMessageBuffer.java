package com.melbevan.etis.runtime.j2534.win32.jni;

import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * This class defines a direct ByteBuffer suitable for setting up
 * periodic messages in the j2534 OEM DLL Library. This is needed
 * because the DLL's will access to the ByteBuffer contents directly
 * via JNI and not Shared Memory. They will not go through the
 * JVM APIs as such, therefore it must be managed directly as a
 * native buffer.
 */
public class DirectPeriodicMessageBuffer 
{
   /**
    * Set only by the instance that allocated the shared static buffer; later instances keep 0.
    */
   private int bufferCapacity;
   /**
    * Static, so every instance shares the one native buffer; it is allocated again when a
    * constructor asks for more slots than it holds.
    */
   private static ByteBuffer directPeriodicBuffer = null;

   public static native Object getNativePeriodicBuffer(int size);   
   public native void releaseNativeBuffer();
   
   /*
    * default constructor
    */
   public DirectPeriodicMessageBuffer() 
   {
      if (directPeriodicBuffer == null) 
      {
         directPeriodicBuffer = (ByteBuffer)getNativePeriodicBuffer(1);
         // Set to little-endian so the putInt and getInt fields match the native layout.
         directPeriodicBuffer.order(ByteOrder.LITTLE_ENDIAN);
         bufferCapacity = 1;
      }
   }
   
   /*
    * Constructor for direct buffer content population
    */
   public DirectPeriodicMessageBuffer(PassThruMsgImpl msg, int capacity) 
   {
      if (directPeriodicBuffer == null || directPeriodicBuffer.capacity() < capacity * PassThruMsg.MESSAGE_SIZE) 
      {
         directPeriodicBuffer = (ByteBuffer)getNativePeriodicBuffer(capacity);
         directPeriodicBuffer.order(ByteOrder.LITTLE_ENDIAN);
         bufferCapacity = capacity;
      }
      
      // Writes the same message into every slot.
      for (int i=0; i < capacity; i++) {
    	  setDirectBufferFromMsg(msg, i);
      }
   }
   
   /*
    * Accessor methods
    */
   public ByteBuffer getPeriodicBuffer() {
      return directPeriodicBuffer;
   }
   
   public int getCapacity() {
	   return bufferCapacity;
   }
   
   public void getPassThruMsg(PassThruMsgImpl msg) {
	  setMsgFromDirectBuffer(msg, 0);
   }
    
   /*
    * set the direct ByteBuffer contents from the input PassThruMsg object
    */  
   public int setDirectBufferFromMsg(PassThruMsgImpl msg, int position) 
   {
      int dataSize = 0;
      byte[] msgData = null;
      
      dataSize = msg.getDataSize();
      // Each slot is a fixed 4152 bytes, so slot 2 starts at byte 8304.
      directPeriodicBuffer.position(position*PassThruMsg.MESSAGE_SIZE);
      
      directPeriodicBuffer.putInt(msg.getProtocol().getIdentifier());
      directPeriodicBuffer.putInt(msg.getRxStatusId());
      directPeriodicBuffer.putInt(msg.getTxFlagsId());
      // The timestamp is cut to its low 32 bits to fit the int field.
      directPeriodicBuffer.putInt((int)msg.getTimestampLong());
      dataSize = msg.getDataSize();
      directPeriodicBuffer.putInt(dataSize);
      directPeriodicBuffer.putInt(msg.getExtraDataIndex());
      msgData = msg.getData();
      // The data must not exceed what remains of the slot after the six int fields, or put throws
      // BufferOverflowException.
      directPeriodicBuffer = directPeriodicBuffer.put(msgData, 0, dataSize);
          
      // Returns the absolute end position in the buffer, not the slot length.
      return directPeriodicBuffer.position();  
   }

   /*
    * Set the contents of the given PassThruMsgImpl object from the contents
    * of this ByteBuffer that was populated in a native JNI DLL method
    */
   private int setMsgFromDirectBuffer(PassThruMsgImpl msg, int position) 
   {
      int dataSize = 0;
      directPeriodicBuffer.position(position*PassThruMsg.MESSAGE_SIZE);
            
      msg.setProtocolID(directPeriodicBuffer.getInt());
      msg.setRxStatusId(directPeriodicBuffer.getInt());
      msg.setTxFlagsId(directPeriodicBuffer.getInt());
      msg.setTimestampLong(directPeriodicBuffer.getInt());
      dataSize = directPeriodicBuffer.getInt();
      msg.setDataSize(dataSize);
      msg.setExtraDataIndex(directPeriodicBuffer.getInt());
      byte[] tmp = new byte[dataSize];
      directPeriodicBuffer.get(tmp, 0, dataSize);
      msg.setData(tmp);
       
      // Returns position plus data size, not a buffer offset.
      return (position + dataSize);
   }

}
