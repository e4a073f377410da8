/*
 * Receives every element as the common type, so implementations must tell the kinds apart.
 */
package tw.zalvalin.ezspec.keyword.visitor;

public interface SpecificationElementVisitor {

    void visit(SpecificationElement element);
}
