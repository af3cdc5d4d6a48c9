/*
 * Turns a service interface into a dynamic proxy whose methods return calls. Each interface method
 * is parsed once into a ServiceMethod against baseUrl and reused from methodCache. Each invocation
 * turns its arguments into a ClassXRequest and hands it to the intercepting factory.
 */
package network.call

import com.mitalia.classx.network.restful.ClassXRequest
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

class RestClient(val baseUrl:String, callFactory: Call.CallFactory) {

    private var callFactory: InterceptingCallFactory

    private var interceptors: MutableList<Interceptor2> = ArrayList()

    private var methodCache: ConcurrentHashMap<Method, ServiceMethod> = ConcurrentHashMap()

    /**
     * Initializers and init blocks run in textual order, so interceptors is already set here. The
     * factory holds this same list, so interceptors added later still reach new calls.
     */
    init {
        this.callFactory = InterceptingCallFactory(callFactory, interceptors)
    }

    fun addInterceptor(interceptor: Interceptor2) {
        interceptors.add(interceptor)
    }

    fun <T> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service),
            object : InvocationHandler {
                override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any {
                    if (method.declaringClass == Any::class.java) {
                        // equals compares proxies by identity; other Object methods such as
                        // hashCode and toString run on this handler object.
                        if (method.name == "equals") return proxy === args?.get(0)
                        return method.invoke(this, *(args ?: emptyArray<Any>()))
                    }
                    var serviceMethod = methodCache[method]
                    if (serviceMethod == null) {
                        serviceMethod = ServiceMethod.parse(baseUrl, method)
                        methodCache[method] = serviceMethod
                    }
                    val request: ClassXRequest = serviceMethod.toRequest(method, args)
                    // Every proxied service method returns a Call, so the interface's declared return
                    // types must accept one.
                    return callFactory.newCall(request)
                }
            }) as T
    }
}
