/*
 * Holds one answer option of a quiz question: its identifier, its text and whether it is the
 * correct one, exposed through read-only getters.
 */
package com.selrirel.app.mirror;

public class OcwChoice {

    private String identifier;
    private String choiceText;
    private boolean isCorrectChoice;

    public OcwChoice() {
    }

    public OcwChoice(String choiceText) {
        // The text-only form makes a single correct choice labelled "A".
        this("A", choiceText, true);
    }

    public OcwChoice(String identifier, String choiceText, boolean isCorrectChoice) {
        this.identifier = identifier;
        this.choiceText = choiceText;
        this.isCorrectChoice = isCorrectChoice;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getChoiceText() {
        return choiceText;
    }

    public boolean getIsCorrectChoice() {
        return isCorrectChoice;
    }

    @Override
    public String toString() {
        return "OcwChoice{"
                + "identifier=" + identifier
                + ", choiceText=" + choiceText
                + ", isCorrectChoice=" + isCorrectChoice
                + '}';
    }
}
