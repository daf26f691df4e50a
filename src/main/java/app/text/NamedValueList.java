/*
 * ValueList that narrows index lookup and adds lookup by name, both returning HeaderRegistry.
 */
package app.text;

public interface NamedValueList extends ValueList {
    @Override
    HeaderRegistry get(int i);

    HeaderRegistry get(String name);
}
