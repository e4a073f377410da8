/*
 * Groups a background and scenarios under one rule; Feature.execute runs the background before
 * every scenario run of the rule.
 */
package tw.zalvalin.ezspec.keyword;

import java.util.List;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

/**
 * A rule with an empty name is the unnamed rule.
 */
public class Rule implements SpecificationElement {

    private final String name;
    private final String description;
    private final Background background;
    private final List<Scenario> scenarios;

    /**
     * A null background becomes a background with no steps.
     */
    public Rule(String name, String description, Background background, List<Scenario> scenarios) {
        this.name = name;
        this.description = description;
        // The empty substitute lets Feature.execute and accept use the background without null
        // checks. Running it returns true at once, so the scenarios proceed.
        this.background = background == null ? new Background("", List.of()) : background;
        this.scenarios = scenarios;
    }

    public String getName() {
        return name;
    }

    public String description() {
        return description;
    }

    public Background getBackground() {
        return background;
    }

    public List<Scenario> getScenarios() {
        return scenarios;
    }

    @Override
    public void accept(SpecificationElementVisitor visitor) {
        // Visiting order is rule, then background, then scenarios in list order. Background.accept
        // visits only itself, so the visitor reaches the background's steps through it.
        visitor.visit(this);
        background.accept(visitor);
        scenarios.forEach(scenario -> scenario.accept(visitor));
    }
}
