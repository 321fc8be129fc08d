package ia.command;

/**
 * Deprecated, and it declares nothing beyond EntityController.
 */
@Deprecated
public interface BodyRotController extends EntityController {

}
