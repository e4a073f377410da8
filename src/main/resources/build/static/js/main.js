// Renders all-features.json; DashboardReactGenerator puts its array in place of the placeholder.
const features = JSON.parse('{"TEMPLATE":"JSON-TEMPLATE"}');

function element(tag, text, className) {
    const node = document.createElement(tag);
    if (text !== undefined) node.textContent = text;
    if (className) node.className = className;
    return node;
}

function heading(tag, text, result) {
    const node = element(tag, text + ' ');
    node.append(element('span', `Success ${result.successCount}, Failure ${result.failureCount}, Pending ${result.pendingCount}`, 'counts'));
    return node;
}

function steps(stepResults) {
    const list = element('ul');
    stepResults.forEach(step => list.append(
        element('li', `[${step.stepExecutionOutcome}] ${step.keyword} ${step.description}`, step.stepExecutionOutcome)));
    return list;
}

function scenario(result) {
    const section = element('section');
    section.append(heading('h4', `${result.keyword}: ${result.scenarioName}`, result));
    if (result.runtimeScenarios) {
        section.append(steps(result.rawSteps));
        result.examples.forEach(example => section.append(
            element('h5', `Examples: ${example.name}`), element('p', example.description), element('pre', example.table)));
        result.runtimeScenarios.forEach((runtime, index) => section.append(
            heading('h5', `[${index + 1}] ${runtime.scenarioName}`, runtime), steps(runtime.stepResults)));
    } else {
        section.append(steps(result.stepResults));
    }
    return section;
}

function rule(result) {
    const section = element('section');
    section.append(heading('h3', `Rule: ${result.ruleName}`, result));
    if (result.background.stepResults.length > 0) {
        section.append(element('h4', `Background: ${result.background.name} [${result.background.status}]`, result.background.status),
            steps(result.background.stepResults));
    }
    result.scenarios.forEach(each => section.append(scenario(each)));
    return section;
}

const dashboard = document.getElementById('dashboard');
features.forEach(feature => {
    const section = element('section');
    section.append(heading('h2', `Feature: ${feature.featureName} (${feature.numberOfScenario} scenarios)`, feature));
    feature.ruleResults.forEach(each => section.append(rule(each)));
    dashboard.append(section);
});
