package ia.command;

/**
 * Base of everything registered under a namespace and an id.
 */
public class NamespacedId {
    protected String namespace;
    protected String id;

    public NamespacedId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getId() {
        return id;
    }

    public String getNamespacedID() {
        return namespace + ":" + id;
    }
}
