/*
 * Holds one language's Gherkin keywords as Jackson reads them from JSON, with the "native"
 * property mapped to mynative. getI18nKeyword maps an English keyword name to its translation by
 * reading that keyword's list at a fixed position.
 */
package tw.zalvalin.ezspec.i18n;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GherkinKeywords {

    /**
     * Nothing in this class changes it, so every lookup returns the first entry of the matching
     * list.
     */
    private int index = 0;

    public String name;
    @JsonProperty("native")
    public String mynative;
    public ArrayList<String> and;
    public ArrayList<String> background;
    public ArrayList<String> but;
    public ArrayList<String> examples;
    public ArrayList<String> feature;
    public ArrayList<String> given;
    public ArrayList<String> rule;
    public ArrayList<String> scenario;
    public ArrayList<String> scenarioOutline;
    public ArrayList<String> then;
    public ArrayList<String> when;

    /**
     * Matching ignores case, so "given" and "GIVEN" reach the same list, while "Scenario Outline"
     * needs its single space. An unknown keyword throws, and so does an empty list, with
     * IndexOutOfBoundsException.
     */
    public String getI18nKeyword(String keyword) {
        return switch (keyword.toUpperCase()) {
            case "AND" -> and.get(index);
            case "BACKGROUND" -> background.get(index);
            case "BUT" -> but.get(index);
            case "EXAMPLES" -> examples.get(index);
            case "FEATURE" -> feature.get(index);
            case "GIVEN" -> given.get(index);
            case "RULE" -> rule.get(index);
            case "SCENARIO" -> scenario.get(index);
            case "SCENARIO OUTLINE" -> scenarioOutline.get(index);
            case "THEN" -> then.get(index);
            case "WHEN" -> when.get(index);
            default -> throw new RuntimeException("Unsupported keyword: " + keyword);
        };
    }
}
