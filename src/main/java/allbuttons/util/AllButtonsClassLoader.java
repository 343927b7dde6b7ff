package allbuttons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;

public class AllButtonsClassLoader extends ClassLoader {

    /**
     * @param classLoader the parent class loader
     */
    public AllButtonsClassLoader( ClassLoader classLoader ) {
        super( classLoader );
        // Every construction installs a JVM-wide Policy that grants AllPermission to the classes
        // that the designer's loaders define. All other code keeps the permissions of the policy
        // it replaces.
        final Policy policy = Policy.getPolicy();
        Policy.setPolicy( new Policy() {

            /* (non-Javadoc)
             * @see java.security.Policy#getPermissions(java.security.CodeSource)
             */
            public PermissionCollection getPermissions( CodeSource codeSource ) {
                return policy.getPermissions( codeSource );
            }

            /* (non-Javadoc)
             * @see java.security.Policy#getPermissions(java.security.ProtectionDomain)
             */
            public PermissionCollection getPermissions( ProtectionDomain domain ) {
                if ( !( domain.getClassLoader() instanceof AllButtonsClassLoader ) ) {
                    return policy.getPermissions( domain );
                }

                Permissions p = new Permissions();
                p.add( new AllPermission() );

                return p;
            }

            /* (non-Javadoc)
             * @see java.security.Policy#refresh()
             */
            public void refresh() {}

        } );
    }

    public Class defineFromStream( InputStream in, String className ) throws IOException {
        byte[] classBytes = readStream( in );

        // defineClass throws if className differs from the name inside the bytes, or if this
        // loader has already defined that name.
        return defineClass( className, classBytes, 0, classBytes.length );
    }

    /**
     * Reads the stream to its end, one read() per byte, and closes it. An IOException is passed
     * on to the caller.
     */
    private byte[] readStream( InputStream in ) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            for ( int b = in.read(); b != -1; b = in.read() ) {
                buffer.write( b );
            }

        } finally {
            in.close();
        }

        return buffer.toByteArray();
    }

}
