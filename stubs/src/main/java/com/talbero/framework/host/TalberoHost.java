// Stand-in for the Talbero platform (the host): boots the database, the Hibernate session factory from the
// modules' mappings and one Spring context of the host's and the modules' beans, then runs the
// post-initializers and the upgrade actions. Settings: talbero-host.properties, each overridable by a system property.
package com.talbero.framework.host;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.hibernate.AbstractSessionFactoryPostInitializer;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.persistence.hibernate.SpatialFunctions;
import com.talbero.framework.persistence.util.GeometryUserType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.diagnostic.IDetailedDiagnostics;
import com.talbero.framework.util.message.MessageCollector;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class TalberoHost {

    private static GenericApplicationContext _context;
    private static Properties _settings;
    private static final Logger LOGGER = Logger.getLogger(TalberoHost.class);

    /** Boots the host once; later calls return its Spring context. */
    public static synchronized ApplicationContext boot() {
        if (_context != null) {
            return _context;
        }
        Configuration configuration = new Configuration()
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", setting("talbero.db.url"))
                .setProperty("hibernate.connection.username", setting("talbero.db.user"))
                .setProperty("hibernate.connection.password", setting("talbero.db.password"))
                .setProperty("hibernate.dialect", "com.talbero.framework.persistence.hibernate.H2SpatialDialect")
                .setProperty("hibernate.hbm2ddl.auto", "update");
        for (String mapping : setting("talbero.mappings").split(",")) {
            configuration.addResource(mapping.trim());
        }
        String[] geometryClasses = new String[GeometryUserType.GEOMETRY_CLASSES.length];
        for (int i = 0; i < geometryClasses.length; i++) {
            geometryClasses[i] = "com.vividsolutions.jts.geom." + GeometryUserType.GEOMETRY_CLASSES[i];
        }
        configuration.registerTypeOverride(new GeometryUserType(), geometryClasses);
        SessionFactory sessionFactory = configuration.buildSessionFactory(
                new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build());
        PersistenceUtils.init(configuration, sessionFactory);
        createSpatialFunctions();

        GenericApplicationContext context = new GenericApplicationContext();
        context.getBeanFactory().registerSingleton("hibernateSessionFactory", sessionFactory);
        for (String beans : setting("talbero.beans").split(",")) {
            new XmlBeanDefinitionReader(context).loadBeanDefinitions(beans.trim());
        }
        context.refresh();
        _context = context;
        for (AbstractSessionFactoryPostInitializer initializer : context.getBeansOfType(AbstractSessionFactoryPostInitializer.class).values()) {
            initializer.postInitialize(context);
        }
        runUpgradeActions(context);
        return context;
    }

    /** Runs the modules' upgrade actions in build-number order, logging the messages each returns. */
    private static void runUpgradeActions(ApplicationContext inContext) {
        DatabaseHelper dbHelper = new DatabaseHelper(new DriverManagerDataSource(
                setting("talbero.db.url"), setting("talbero.db.user"), setting("talbero.db.password")));
        List<AbstractUpgradeAction> actions = new ArrayList<AbstractUpgradeAction>(inContext.getBeansOfType(AbstractUpgradeAction.class).values());
        actions.sort(Comparator.comparing(AbstractUpgradeAction::getBuildNumber));
        for (AbstractUpgradeAction action : actions) {
            action.setDbHelper(dbHelper);
            MessageCollector messages = action.upgradeTask();
            if (messages.containsMessage()) {
                LOGGER.warn("upgrade action " + action.getBuildNumber() + ": " + messages);
            }
        }
    }

    public static synchronized String setting(String inName) {
        if (_settings == null) {
            _settings = new Properties();
            try (InputStream in = TalberoHost.class.getResourceAsStream("/talbero-host.properties")) {
                _settings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty(inName, _settings.getProperty(inName));
    }

    private static void createSpatialFunctions() {
        String functions = SpatialFunctions.class.getName();
        try (Connection connection = DriverManager.getConnection(setting("talbero.db.url"), setting("talbero.db.user"), setting("talbero.db.password"));
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE ALIAS IF NOT EXISTS GEO_INTERSECTS FOR \"" + functions + ".intersects\"");
            statement.execute("CREATE ALIAS IF NOT EXISTS GEO_EQUALS FOR \"" + functions + ".equalsTopo\"");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host example: boots the host with the module and prints the bin class tree it built. */
    public static void main(String[] inArgs) {
        IDetailedDiagnostics binClasses = (IDetailedDiagnostics) boot().getBean("binClassesMetaData");
        System.out.println("Bin class tree:" + binClasses.getDetailedDiagnostics());
        PersistenceUtils.getSessionFactory().close();
    }
}
