package ia.command;

/**
 * Deprecated, and it declares nothing beyond EntityBindable.
 */
@Deprecated
public interface BodyRotController extends EntityBindable {

}
