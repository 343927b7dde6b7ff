package allbuttons.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;

public class AllButtonsClassLoader extends ClassLoader {

    /**
     * @param classLoader the parent class loader
     */
    public AllButtonsClassLoader( ClassLoader classLoader ) {
        super( classLoader );
        // Every construction installs a JVM-wide Policy that grants AllPermission to every code
        // source. It replaces the previous policy and affects all code, not only classes from this
        // loader.
        Policy.setPolicy( new Policy() {

            /* (non-Javadoc)
             * @see java.security.Policy#getPermissions(java.security.CodeSource)
             */
            public PermissionCollection getPermissions( CodeSource codeSource ) {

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

    public Class defineFromStream( InputStream in, String className ) {
        byte[] previewAppletClassFileBuffer = readStream( in );

        // defineClass throws if className differs from the name inside the bytes, or if this
        // loader has already defined that name.
        return defineClass( className, previewAppletClassFileBuffer, 0, previewAppletClassFileBuffer.length );
    }

    /**
     * Reads exactly in.available() bytes, one read() per byte. On an IOException the trace is
     * printed and the buffer is returned as it stands, possibly null.
     */
    private byte[] readStream( InputStream in ) {
        byte[] buffer = (byte[])null;

        try {
            buffer = new byte[in.available()];
            for ( int i = 0; i < buffer.length; i++ ) {
                buffer[i] = (byte)in.read();
            }

        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return buffer;
    }

}
