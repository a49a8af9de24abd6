/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the questions a screen asked.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "questionsType", propOrder = {"question"})
public class QuestionsType {

    @XmlElement(name = "question")
    protected List<QuestionType> question;

    /**
     * @return the live list of question; add to it to add elements.
     */
    public List<QuestionType> getQuestion() {
        if (question == null) {
            question = new ArrayList<>();
        }
        return question;
    }
}
