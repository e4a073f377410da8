/*
 * Builds a plain-text report by visiting specification elements and appending one formatted
 * fragment per element to a shared buffer. Each fragment starts with its own line breaks, so the
 * text only reads right when the caller visits elements in document order: feature, rule,
 * background, then scenarios and their steps. getI18NKeyword translates keyword words when a
 * GherkinKeywords is supplied and otherwise leaves the English word. getOutput returns the text
 * gathered so far, and writeToFile writes it to a file.
 */
package tw.zalvalin.ezspec.visitor;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import tw.zalvalin.ezspec.i18n.GherkinKeywords;
import tw.zalvalin.ezspec.keyword.Background;
import tw.zalvalin.ezspec.keyword.Feature;
import tw.zalvalin.ezspec.keyword.Rule;
import tw.zalvalin.ezspec.keyword.RuntimeScenario;
import tw.zalvalin.ezspec.keyword.ScenarioOutline;
import tw.zalvalin.ezspec.keyword.Step;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

public class PlainTextReport implements SpecificationElementVisitor {

    /**
     * Nothing here clears the buffer, so one instance collects one report.
     */
    private final StringBuilder output = new StringBuilder();

    private GherkinKeywords gherkinKeywords;
    /**
     * Without keywords, every keyword word is printed exactly as it is passed in.
     */
    public PlainTextReport(){
        this.gherkinKeywords = null;
    }

    public PlainTextReport(GherkinKeywords gherkinKeywords){
        this.gherkinKeywords = gherkinKeywords;
    }

    @Override
    public void visit(SpecificationElement element) {
        switch (element) {
            case Feature feature -> {
                output.append(String.format("%s: %s", getI18NKeyword("Feature"), feature.getName()));
                if (!feature.getDescription().isEmpty())
                    output.append(String.format("\n%s", feature.getDescription()));
            }
            // A rule with an empty name adds nothing, and its heading word is written as "Rule"
            // without translation.
            case Rule rule -> {
                if (!rule.getName().isEmpty())
                    output.append(String.format("\n\nRule: %s\n\n%s", rule.getName(), rule.description()));
            }
            case Background background -> {
                // An empty string form means there is no background to print.
                if (background.toString().isEmpty()) return;
                output.append(String.format("\n%s: %s", getI18NKeyword("Background"), background.getName()));
                // Each step name is translated, so when keywords are set it must be a supported
                // keyword or getI18nKeyword throws.
                for ( Step each : background.steps() )
                    output.append(String.format("\n%s %s", getI18NKeyword(each.getName()), each.description()));
            }
            case ScenarioOutline scenarioOutline -> {
                output.append(String.format("\n\n%s: %s\n\n", getI18NKeyword("Scenario Outline"), scenarioOutline.getDisplayName()));
                if (!scenarioOutline.getDescription().isEmpty())
                    output.append(String.format("%s\n", scenarioOutline.getDescription()));
                for (Step each : scenarioOutline.getSteps()) {
                    // Outline step names are appended as they are, unlike the names of background
                    // and executed steps.
                    output.append(each.getName());
                    if (!each.description().isEmpty())
                        output.append(" ").append(each.description());
                    output.append("\n");
                }
                scenarioOutline.getAllExamples().forEach(example -> {
                    output.append(String.format("\n%s: %s\n", getI18NKeyword("Examples"), example.getName()));
                    if (!example.getDescription().isEmpty())
                        output.append(String.format("%s\n", example.getDescription()));
                    output.append(example.getTable().toString());
                });
            }
            case RuntimeScenario runtimeScenario -> {
                if (runtimeScenario.isFromScenarioOutline()) {
                    // The printed number is the zero-based index plus one, so index 0 prints as
                    // "[1]" followed by the row's example_code value.
                    String exampleName = runtimeScenario.activeTable().get("example_code");
                    output.append(String.format("\n[%d] %s", runtimeScenario.getIndex()+1, exampleName));
                }
                else
                    output.append(String.format("\n\n%s: %s", getI18NKeyword("Scenario"), runtimeScenario.getReplacedUnderscoresName()));
            }
            case Step step -> {
                // The step's result comes first, in brackets, followed by the translated step word
                // and the step's text.
                output.append(String.format("\n[%s] %s %s", step.getResult(), getI18NKeyword(step.getName()), step.description()));
                switch (step.getResult().getExecutionOutcome()) {
                    case Failure -> {
                        output.append(String.format("\n\t\t\tat %s", step.getResult().getFailureMessage()));
                    }
                    // A pending step adds a "caused by" line only when its message is not empty.
                    case Pending -> {
                        if (!step.getResult().getFailureMessage().isEmpty())
                            output.append(String.format("\n\t\t\tcaused by %s", step.getResult().getFailureMessage()));
                    }
                    // Other outcomes add nothing.
                }
            }
            // Any other element type leaves the output unchanged.
            default -> {}
        }
    }

    public String getI18NKeyword(String keyword){
        if (null != gherkinKeywords) return gherkinKeywords.getI18nKeyword(keyword);
        return keyword;
    }

    public String getOutput() {
        return output.toString();
    }

    public void writeToFile(String fileName) {
        // FileWriter replaces any existing content in the file. Both writers close when the block
        // ends, and an IOException is rethrown unchecked.
        try (FileWriter fileWriter = new FileWriter(fileName); PrintWriter printWriter = new PrintWriter(fileWriter)) {
            printWriter.print(output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
