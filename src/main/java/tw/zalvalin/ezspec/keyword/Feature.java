/*
 * Runs a feature and lets visitors walk it. execute goes rule by rule and scenario by scenario,
 * and expands each outline into its per-row RuntimeScenarios. Before each run it runs the rule's
 * background with that run's row. Step outcomes are stored in the Step objects themselves, so
 * reports and DTOs must be built after execute.
 */
package tw.zalvalin.ezspec.keyword;

import java.util.List;
import java.util.Map;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

public class Feature implements SpecificationElement {

    private final String name;
    private final String description;
    private final List<Rule> rules;

    public Feature(String name, String description, List<Rule> rules) {
        this.name = name;
        this.description = description;
        this.rules = rules;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * Runs each scenario of each rule, an outline once per row, after the rule's background. A
     * failed background leaves the scenario's steps Pending.
     */
    public void execute() {
        // Background steps are the same Step objects for every run under this rule, so their
        // stored outcome is the one from the last scenario or row that ran.
        for (Rule rule : rules)
            for (Scenario scenario : rule.getScenarios()) {
                List<RuntimeScenario> runtimeScenarios = scenario instanceof ScenarioOutline outline
                        ? outline.getRuntimeScenarios() : List.of((RuntimeScenario) scenario);
                for (RuntimeScenario runtimeScenario : runtimeScenarios)
                    if (runSteps(rule.getBackground().steps(), runtimeScenario.activeTable()))
                        runSteps(runtimeScenario.getSteps(), runtimeScenario.activeTable());
            }
    }

    /**
     * A failure stops the rest of the list, which stays Pending.
     */
    private static boolean runSteps(List<Step> steps, Map<String, String> row) {
        // An empty list returns true. A step without an action also returns true, so the loop goes
        // on past it.
        for (Step step : steps)
            if (!step.run(row)) return false;
        return true;
    }

    @Override
    public void accept(SpecificationElementVisitor visitor) {
        visitor.visit(this);
        rules.forEach(rule -> rule.accept(visitor));
    }
}
