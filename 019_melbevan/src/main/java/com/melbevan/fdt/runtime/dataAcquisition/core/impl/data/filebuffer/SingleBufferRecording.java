package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer;

import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.RecordingEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.BufferOverflowException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoSuchRecordingException;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream.AbstractStreamImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerState;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support class for creating a recording backed by a single {@link ReadableFileBuffer}.
 * The read methods are delegated to that {@code ReadableFileBuffer}.
 */
public class SingleBufferRecording implements Recording {
	private static final Logger LOG = LoggerFactory.getLogger(SingleBufferRecording.class);
	private final ReadableFileBuffer buffer;
	private final EventFactory factory;
	private final ByteBuffer byteBuffer;
	/**
	 * Serialises use of the shared byteBuffer across concurrent get() calls.
	 */
	private final ReentrantLock byteBufferLock = new ReentrantLock(false);
	private final DidLookup lookup;
	private final String name;
	private boolean isDeleted;
	private boolean isClosed;

	/**
	 * 
	 * @param name the name of this recording object.
	 * @param factory the event factory used to create event instances.
	 * @param buffer the {@code ReadableFileBuffer} 
	 * @param lookup the did lookup to access the configuration 
	 */
	public SingleBufferRecording(String name, EventFactory factory, 
			                                ReadableFileBuffer buffer, DidLookup lookup) {
		this.name = name;
		this.lookup = lookup;
		this.factory = factory;
		this.buffer = buffer;
		this.byteBuffer = factory.createEventReadBuffer();
		this.isDeleted = false;
		this.isClosed = false;
	}

	/**
	 * Get a specific data event from the file associated with this recording.
	 * 
	 * @param index The index of the event.
	 * @return the data event at the specified index in the recording.
	 * @throws IndexOutOfBoundsException for an index argument having {@code index < 0 || 
	 *         index >= size()}.
	 */
	public DaqEvent get(int index) throws IndexOutOfBoundsException, IOException {
		// Deleted and closed recordings report access as an IndexOutOfBoundsException rather than
		// an I/O error.
		if (isDeleted) {
			throw new IndexOutOfBoundsException("Recording deleted");
		}
		if (this.isClosed) {
			throw new IndexOutOfBoundsException("Recording closed");
		}
		byteBufferLock.lock();
		try{
			byteBuffer.clear();
			// No bounds check here; an invalid index fails inside the metadata list lookup.
			buffer.read(index, byteBuffer);
			byteBuffer.flip();
			return factory.parse(byteBuffer, lookup);
		}finally{
			byteBufferLock.unlock();
		}
	}

  /**
   * Returns the index of the first trigger event that changes to FIRING and is immediately
   * followed by a started recording event; -1 if there is none or the recording is deleted or
   * closed.
   */
  public int getDatumIndex() throws IndexOutOfBoundsException, IOException{
    if (isDeleted) {
    	if (LOG.isTraceEnabled()) {
    	  LOG.trace("Failed to get datum index from {} because the file has been deleted.", buffer.getFile().getName());
    	}
    	return -1;
    }
    if (this.isClosed) {
    	if (LOG.isTraceEnabled()) {
    	  LOG.trace("Failed to get datum index from {} because the recording has been closed.", buffer.getFile().getName());
    	}
    	return -1;
    }

    // Each scan parses every event in the file, so this method reads the whole recording twice
    // before the loop starts.
    List<Integer> triggerEvents = getEventByType(EventType.TRIGGER_STATUS);
    if(triggerEvents == null){
      throw new IndexOutOfBoundsException("Failed to retrieve event of EventType.TRIGGER_STATUS.");
    }
    List<Integer> recordingEvents = getEventByType(EventType.RECORDING);
    if(recordingEvents == null){
      throw new IndexOutOfBoundsException("Failed to retrieve event of EventType.RECORDING.");
    }
      
    for(Integer triggerEventIndex : triggerEvents){
      // Assumes the factory parses TRIGGER_STATUS events as TriggerEvent; any other class throws
      // ClassCastException.
      TriggerEvent triggerEvent = (TriggerEvent)get(triggerEventIndex);
		  if(triggerEvent.getNewState().value == TriggerState.FIRING.value){
        // Only the event exactly one index after the trigger is considered.
        Integer recordingEventIndex = triggerEventIndex + 1;
        if(recordingEvents.contains(recordingEventIndex)){
          RecordingEvent recordingEvent = (RecordingEvent)get(recordingEventIndex);
          if(recordingEvent.isStarted()){
            return triggerEventIndex;
          }
        }
      }
    }
	  return -1;
  }
	
  /**
	 * Get the indexes of all events of the given type.
	 *
	 * @param type event type.
	 * @return A list which contains the indexes of matching events, or {@code null} if
	 *         the recording has been deleted or closed.
	 * @throws IndexOutOfBoundsException
	 */
  private List<Integer> getEventByType(EventType type) throws IndexOutOfBoundsException, IOException{
    if (isDeleted) {
    	if (LOG.isTraceEnabled()) {
    	  LOG.trace("Failure in getEventByType() on {} because the file has been deleted.", buffer.getFile().getName());
    	}
    	return null;
    }
    if (this.isClosed) {
    	if (LOG.isTraceEnabled()) {
    	  LOG.trace("Failure in getEventByType() on {} because the recording has been closed.", buffer.getFile().getName());
    	}
    	return null;
    }
    // Matches are collected in ascending index order.
    List<Integer> eventList = new ArrayList<Integer>(2);
    for (int i=0; i<buffer.size(); i++) {
      DaqEvent event = get(i);
      if(event.getType() == type){
        eventList.add(i);
			}
    }
    return eventList;
  }
	
  /**
	 * Create a view of the underlying recording as a {@link Stream}.
	 * 
	 * @param start the index at which to start the stream view.
	 * @return a {@code Stream} view of the events in the recording starting a the
	 *         specified index.
	 * @throws IndexOutOfBoundsException for an index argument having {@code index < 0 || 
	 *         index >= size()}.
	 */
	public Stream createStreamView(int start) throws IndexOutOfBoundsException {
		if (isDeleted) {
			// Returns null rather than a view when the recording is deleted or closed, so callers
			// must check for it.
			return null;
		}
		if (this.isClosed) {
			return null;
		}
		final int start_index = start;
		return new AbstractStreamImpl() {
			int index = start_index;
			@Override
			public DaqEvent read() throws BufferOverflowException, IOException {
				int avail = getAvailable();
				if (0 >= avail) {
					throw new EOFException("MultiBufferRecording EOF creating Stream view.");
				}
				return SingleBufferRecording.this.get(index++);
			}
			public int getAvailable() {
				return SingleBufferRecording.this.size() - index;
			}
			public void clear() {
				// Unlike MultiBufferRecording, clear() rewinds to the starting index instead of
				// exhausting the view.
				index = start_index;
			}
		};
	}
	/**
	 * Create a view of the underlying recording as a {@link Stream}.
	 * 
	 * @return a {@code Stream} view of the events in the recording
	 */
	public Stream createStreamView() {
		return this.createStreamView(0);
	}
	/**
	 * @see Recording#size()
	 */
	public int size() {
		if (isDeleted) {
			// -1 marks a deleted or closed recording; a stream view created earlier then sees
			// negative availability and reports EOF.
			return -1;
		}
		if (this.isClosed) {
			return -1;
		}
		return buffer.size();
	}
	/**
	 * @see Recording#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * @see Recording#delete()
	 */
	@Override
	public void delete() throws IOException, NoSuchRecordingException {
		if (isDeleted) {
			throw new NoSuchRecordingException("File has already been deleted.");
		}
		// The file is closed before deletion; if deletion fails, the buffer stays closed while
		// isDeleted remains false.
		buffer.close();
		File file = buffer.getFile();
		if (!file.exists()) {
			throw new NoSuchRecordingException("Failed to delete file because file doesn't exist.");
		}
		if (!file.delete()) {
			throw new NoSuchRecordingException("Failed to delete file.");
		}
		isDeleted = true;
	}
	/**
	 * @see Recording#isDeleted()
	 */
	@Override
	public boolean isDeleted() {
		return isDeleted;
	}
	/**
	 * @see Recording#close()
	 */
	@Override
	public void close() throws IOException {
		if(LOG.isDebugEnabled()){
			  LOG.debug("Closing the file associated with this recording. Future read from this recording will run into exception.");
      }
		try {
			// Skips a second close, while the flag is still set even if buffer.close() throws.
			if (!isDeleted && !isClosed) {
				buffer.close();
			}
		} finally {
			isClosed = true;
		}
	}
	/**
	 * @see Recording#isClosed()
	 */
	public boolean isClosed() {
		return isClosed;
	}
	/**
	 * @see Recording#getConfiguration()
	 */
	public RecordedConfiguration getConfiguration() {
		return lookup;
	}
}
