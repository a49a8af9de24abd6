package com.melbevan.utils.io.xml;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

import java.util.Set;

/**
 * JAXB Character Escape Handler that can identify the line numbers affected.
 */
public interface JAXBCharacterEscapeHandler extends CharacterEscapeHandler {

    /**
     * Only relevant to {@link IllegalCharacterEscapeHandler}.
     *
     * @return line numbers of the output affected by escaping
     */
    Set<Integer> getEscapedLines();
}
