package tw.zalvalin.ezspec.keyword;

import java.util.Map;
import java.util.function.Consumer;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

/**
 * One Given/When/Then/And/But step. Its result is Pending until it runs; a step without an action
 * is not implemented yet and stays Pending.
 */
public class Step implements SpecificationElement {

    private final String name;
    private final String description;
    /**
     * Package-private so ScenarioOutline can give the same action to each replaced copy.
     */
    final Consumer<Map<String, String>> action;
    /**
     * Overwritten on every run. Running a step again replaces its earlier outcome.
     */
    private Result result = new Result(StepExecutionOutcome.Pending, "");

    public Step(String name, String description, Consumer<Map<String, String>> action) {
        this.name = name;
        this.description = description;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String description() {
        return description;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Runs the action with the active table row. Returns false only when the step failed.
     */
    boolean run(Map<String, String> row) {
        // A null action leaves the result Pending and returns true, so the steps after it still
        // run.
        if (action == null) return true;
        try {
            action.accept(row);
            result = new Result(StepExecutionOutcome.Success, "");
            return true;
        } catch (Throwable e) {
            result = new Result(StepExecutionOutcome.Failure, e.toString());
            return false;
        }
    }

    @Override
    public void accept(SpecificationElementVisitor visitor) {
        visitor.visit(this);
    }
}
