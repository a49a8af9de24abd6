/*
 * Byte literal whose int and Integer constructors keep only the low 8 bits: 0x1FF masks to 0xFF,
 * which becomes the byte -1.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public class ByteLiteral extends ByteReference {

	private static final long serialVersionUID = 1L;

	public ByteLiteral() {
		this((byte)0);
	}

	public ByteLiteral(byte value) {
		super(value);
	}
	
	public ByteLiteral(Byte value) {
	    super(value);
    }
           
    public ByteLiteral(Integer value) {
        super((byte)(value & 0xFF));
    }
    
    public ByteLiteral(int value) {
        super((byte)(value & 0xFF));
    }
}
