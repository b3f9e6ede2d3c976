package stub;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Stands for the projector's FTP side of the ambiance app (started by its launch intent with a user
 * and a password): an Apache FtpServer on 127.0.0.1 that accepts that one user, stores the uploads
 * in a folder of its own and answers the UPLOAD_CHECK command with its free space as
 * "200 {"freeSpace":bytes,"totalSpace":bytes}" (a fixed capacity less what is stored).
 */
public class ProjectorFtp {
    public static final long CAPACITY = 64L * 1024 * 1024;

    private final File folder;
    private FtpServer server;

    public ProjectorFtp() throws IOException {
        folder = Files.createTempDirectory("projector-ftp").toFile();
    }

    public ProjectorFtp start(int port, String user, String password) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(folder.getAbsolutePath());
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(u);
        factory.setUserManager(users);
        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("UPLOAD_CHECK", (session, context, request) -> {
            session.resetState();
            session.write(new DefaultFtpReply(200, "{\"freeSpace\":" + freeSpace() + ",\"totalSpace\":" + CAPACITY + "}"));
        });
        factory.setCommandFactory(commands.createCommandFactory());
        server = factory.createServer();
        server.start();
        return this;
    }

    /** A file stored by an upload (its path as the app gave it, under the user's folder). */
    public File stored(String remotePath) {
        return new File(folder, remotePath);
    }

    public long freeSpace() {
        long used = 0;
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            used += f.length();
        }
        return CAPACITY - used;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
