/*
 * get() lazily creates one shared provider. The provider asks ConstructorFinder for the
 * ParticleResolver implementation once, then returns that same resolver on every later call.
 */
package ia.command;

public final class ParticleResolverProvider {
    private final ParticleResolver particleResolver;
    ParticleResolverProvider() {
        particleResolver = ConstructorFinder.getImplementation(ParticleResolver.class);
    }
    private static ParticleResolverProvider instance;
    private static ParticleResolverProvider getInstance() {
        if (instance == null)
            instance = new ParticleResolverProvider();
        return instance;
    }
    public static ParticleResolver get() {
        return getInstance().particleResolver;
    }
}
