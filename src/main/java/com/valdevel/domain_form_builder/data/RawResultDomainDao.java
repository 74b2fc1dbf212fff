package com.valdevel.domain_form_builder.data;

/** One question and its shown answer, as kept with a sent ticket. */
public class RawResultDomainDao {
    private String question;
    private String answer;

    public RawResultDomainDao(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
}
