package tw.zalvalin.ezspec.keyword;

import java.util.List;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;

/**
 * The common type of RuntimeScenario and ScenarioOutline, as a Rule holds both.
 */
public abstract class Scenario implements SpecificationElement {

    private final String name;
    private final List<Step> steps;

    /**
     * The step list is kept as given. For an outline these are the raw steps, which still hold
     * their "<column>" placeholders.
     */
    protected Scenario(String name, List<Step> steps) {
        this.name = name;
        this.steps = steps;
    }

    public String getName() {
        return name;
    }

    public List<Step> getSteps() {
        return steps;
    }
}
