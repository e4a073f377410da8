/*
 * Expands a scenario outline into one RuntimeScenario per example row. This happens in the
 * constructor, so the set of runs is fixed at construction.
 */
package tw.zalvalin.ezspec.keyword;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

/**
 * Runs once per row of its example tables. Each run is a RuntimeScenario whose steps have every
 * "<column>" of their descriptions replaced by the row's value.
 */
public class ScenarioOutline extends Scenario {

    private final String description;
    private final List<Example> examples;
    private final List<RuntimeScenario> runtimeScenarios = new ArrayList<>();

    public ScenarioOutline(String name, String description, List<Step> steps, List<Example> examples) {
        super(name, steps);
        this.description = description;
        this.examples = examples;
        // index is the list size before adding, so it counts on across tables: two rows in one
        // table and one row in the next give 0, 1, 2.
        for (Example example : examples)
            for (Map<String, String> row : example.getTable().rows())
                runtimeScenarios.add(new RuntimeScenario(name, replacePlaceholders(steps, row), runtimeScenarios.size(), row, true));
    }

    /**
     * Copies every step with its placeholders filled in. Each copy shares the original action but
     * has its own Pending result, so the outline's own steps keep their placeholders and get no
     * outcome from running rows. Placeholders with no matching column stay as written.
     */
    private static List<Step> replacePlaceholders(List<Step> steps, Map<String, String> row) {
        return steps.stream().map(step -> {
            String description = step.description();
            for (Map.Entry<String, String> cell : row.entrySet())
                description = description.replace("<" + cell.getKey() + ">", cell.getValue());
            return new Step(step.getName(), description, step.action);
        }).toList();
    }

    public String getDisplayName() {
        return getName().replace('_', ' ');
    }

    public String getDescription() {
        return description;
    }

    public List<Example> getAllExamples() {
        return examples;
    }

    public List<RuntimeScenario> getRuntimeScenarios() {
        return runtimeScenarios;
    }

    @Override
    public void accept(SpecificationElementVisitor visitor) {
        visitor.visit(this);
        runtimeScenarios.forEach(runtimeScenario -> runtimeScenario.accept(visitor));
    }
}
