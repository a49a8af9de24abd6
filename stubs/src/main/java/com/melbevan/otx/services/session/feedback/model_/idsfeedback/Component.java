/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the component of an indictment.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "component")
public class Component {

}
