/*
 * Checks Feature.execute through one rule that holds one scenario. It covers how a failure, a
 * missing action and a failed background leave step outcomes, and how an outline expands its
 * tables.
 */
package tw.zalvalin.ezspec.keyword;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class FeatureExecutionTest {

    private static final Consumer<Map<String, String>> PASS = row -> {};
    /**
     * An Error, not an Exception, still counts as a failure because Step.run catches Throwable.
     */
    private static final Consumer<Map<String, String>> FAIL = row -> { throw new AssertionError("boom"); };

    private static void execute(Background background, Scenario scenario) {
        new Feature("f", "", List.of(new Rule("r", "", background, List.of(scenario)))).execute();
    }

    private static List<String> outcomes(List<Step> steps) {
        // Result.toString is the outcome's name, so the outcomes compare as plain strings.
        return steps.stream().map(step -> step.getResult().toString()).toList();
    }

    @Test
    void aFailureStopsTheRestWhileAStepWithoutActionStaysPendingAndTheNextRuns() {
        List<Step> steps = List.of(new Step("Given", "a", null), new Step("When", "b", PASS),
                new Step("Then", "c", FAIL), new Step("And", "d", PASS));
        execute(null, new RuntimeScenario("s", steps));

        // The null-action step stays Pending yet lets the next step run; after c fails, d is never
        // run.
        assertEquals(List.of("Pending", "Success", "Failure", "Pending"), outcomes(steps));
        assertEquals("java.lang.AssertionError: boom", steps.get(2).getResult().getFailureMessage());
        assertEquals("", steps.get(0).getResult().getFailureMessage());
    }

    @Test
    void aFailedBackgroundLeavesTheScenarioPending() {
        List<Step> background = List.of(new Step("Given", "a", FAIL), new Step("And", "b", PASS));
        List<Step> steps = List.of(new Step("When", "c", PASS));
        execute(new Background("b", background), new RuntimeScenario("s", steps));

        // The failure stops both the background's remaining step and the whole scenario.
        assertEquals(List.of("Failure", "Pending"), outcomes(background));
        assertEquals(List.of("Pending"), outcomes(steps));
    }

    @Test
    void anOutlineRunsEachRowOfEachTableWithItsPlaceholdersReplaced() {
        List<Map<String, String>> rows = new ArrayList<>();
        ScenarioOutline outline = new ScenarioOutline("o", "", List.of(new Step("Given", "<x> and <y> and <x>", rows::add)),
                List.of(new Example("e1", "", new Table("| x | y |\n| 1 | 2 |\n| 3 | 4 |")),
                        new Example("e2", "", new Table("| x | y |\n| 5 |  |"))));
        execute(null, outline);

        List<RuntimeScenario> runs = outline.getRuntimeScenarios();
        // Every "<x>" is replaced. The second table's empty cell gives an empty value, hence the
        // two spaces.
        assertEquals(List.of("1 and 2 and 1", "3 and 4 and 3", "5 and  and 5"),
                runs.stream().map(run -> run.getSteps().get(0).description()).toList());
        // Indices run on across the two tables.
        assertEquals(List.of(0, 1, 2), runs.stream().map(RuntimeScenario::getIndex).toList());
        // The action receives each row's map, in run order.
        assertEquals(List.of(Map.of("x", "1", "y", "2"), Map.of("x", "3", "y", "4"), Map.of("x", "5", "y", "")), rows);
        // The outline keeps its own steps unreplaced.
        assertEquals("<x> and <y> and <x>", outline.getSteps().get(0).description());
    }
}
