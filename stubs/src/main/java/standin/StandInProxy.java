// Stand-in for the Bukkit/Paper server API's interfaces (Server, World, Block, Player, Inventory...): one
// implementation over a plain state object, so that members added to those interfaces never break the build.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A call goes to the state object's public method of the same name and parameter types; else to the
 * interface's default method; else it throws UnsupportedOperationException naming the method.
 * equals, hashCode and toString are the state's.
 */
public final class StandInProxy implements InvocationHandler {
    private final Object state;

    private StandInProxy(Object state) {
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Object state, Class<T> type, Class<?>... more) {
        Class<?>[] interfaces = new Class<?>[more.length + 1];
        interfaces[0] = type;
        System.arraycopy(more, 0, interfaces, 1, more.length);
        return (T) Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), interfaces, new StandInProxy(state));
    }

    /** The state object behind a proxy made here, null for anything else. */
    public static Object stateOf(Object proxy) {
        return proxy != null && Proxy.isProxyClass(proxy.getClass()) && Proxy.getInvocationHandler(proxy) instanceof StandInProxy h ? h.state : null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
                case "equals" -> proxy == args[0] || state.equals(stateOf(args[0]));
                case "hashCode" -> state.hashCode();
                default -> state.toString();
            };
        }
        Method target;
        try {
            target = state.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            throw new UnsupportedOperationException("The stand-in server has no " + method.getDeclaringClass().getSimpleName() + "." + method.getName());
        }
        try {
            return target.invoke(state, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
