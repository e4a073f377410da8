package tw.zalvalin.ezspec.keyword;

import java.util.List;
import java.util.Map;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

/**
 * A scenario as it runs: a plain scenario, or one row of a scenario outline.
 */
public class RuntimeScenario extends Scenario {

    private final int index;
    private final Map<String, String> activeTable;
    private final boolean fromScenarioOutline;

    /**
     * A plain scenario: index 0, an empty row, and not from an outline.
     */
    public RuntimeScenario(String name, List<Step> steps) {
        this(name, steps, 0, Map.of(), false);
    }

    /**
     * Package-private, so outline runs with a row and an index are built only inside the keyword
     * package.
     */
    RuntimeScenario(String name, List<Step> steps, int index, Map<String, String> activeTable, boolean fromScenarioOutline) {
        super(name, steps);
        this.index = index;
        this.activeTable = activeTable;
        this.fromScenarioOutline = fromScenarioOutline;
    }

    public boolean isFromScenarioOutline() {
        return fromScenarioOutline;
    }

    /**
     * The outline's row, from column to cell; empty outside an outline.
     */
    public Map<String, String> activeTable() {
        return activeTable;
    }

    /**
     * Zero-based, counted across all example tables of the outline.
     */
    public int getIndex() {
        return index;
    }

    /**
     * For example, "one_item" becomes "one item".
     */
    public String getReplacedUnderscoresName() {
        return getName().replace('_', ' ');
    }

    @Override
    public void accept(SpecificationElementVisitor visitor) {
        visitor.visit(this);
        // The steps are visited after the scenario itself.
        getSteps().forEach(step -> step.accept(visitor));
    }
}
