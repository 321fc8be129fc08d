// Stand-in for the Bukkit/Paper server API: YamlConfiguration, a configuration in YAML, read and written through SnakeYAML with its comments.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Mappings become sections, each key split by the path separator as set() does; every other
 * value is what SnakeYAML's safe constructor builds (lists of maps stay plain maps). The comment
 * lines above a key and after it on its line are kept with the key and written back.
 */
public class YamlConfiguration extends FileConfiguration {
    /** SnakeYAML's safe constructor, opened up to build single nodes. */
    private static final class NodeConstructor extends SafeConstructor {
        NodeConstructor(LoaderOptions options) { super(options); }

        Object construct(Node node) { return constructObject(node); }

        void flatten(MappingNode node) { flattenMapping(node); }
    }

    private final LoaderOptions loaderOptions = new LoaderOptions();
    private final DumperOptions dumperOptions = new DumperOptions();
    private final Representer representer;
    private final Yaml yaml;

    public YamlConfiguration() {
        loaderOptions.setProcessComments(true);
        loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        dumperOptions.setProcessComments(true);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        dumperOptions.setIndicatorIndent(2);
        dumperOptions.setIndentWithIndicator(true);
        dumperOptions.setSplitLines(false);
        representer = new Representer(dumperOptions);
        yaml = new Yaml(new SafeConstructor(loaderOptions), representer, dumperOptions, loaderOptions);
    }

    /** The file's configuration; one that is missing or unreadable gives an empty one (the latter logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // an absent file reads as empty
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Node node;
        try {
            node = yaml.compose(new StringReader(contents));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        if (node != null && !(node instanceof MappingNode)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        if (!(node instanceof MappingNode mapping)) {
            return;
        }
        try {
            read(mapping, this, new NodeConstructor(loaderOptions));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
    }

    private static void read(MappingNode mapping, ConfigurationSection section, NodeConstructor constructor) {
        constructor.flatten(mapping);
        for (NodeTuple tuple : mapping.getValue()) {
            Node keyNode = tuple.getKeyNode();
            Node valueNode = tuple.getValueNode();
            String key = String.valueOf(constructor.construct(keyNode));
            if (valueNode instanceof MappingNode child) {
                read(child, section.createSection(key), constructor);
            } else {
                section.set(key, constructor.construct(valueNode));
            }
            section.setComments(key, comments(keyNode.getBlockComments()));
            List<String> inline = comments(keyNode.getInLineComments());
            inline.addAll(comments(valueNode.getInLineComments()));
            section.setInlineComments(key, inline);
        }
    }

    /** The text after each '#' less one leading space; a blank line gives null. */
    private static List<String> comments(List<CommentLine> lines) {
        List<String> result = new ArrayList<>();
        if (lines != null) {
            for (CommentLine line : lines) {
                String text = line.getValue();
                result.add(line.getCommentType() == CommentType.BLANK_LINE ? null
                        : text.startsWith(" ") ? text.substring(1) : text);
            }
        }
        return result;
    }

    /** The YAML text; an empty configuration gives an empty string. */
    @Override
    public String saveToString() {
        if (getKeys(false).isEmpty()) {
            return "";
        }
        StringWriter out = new StringWriter();
        yaml.serialize(write(this), out);
        return out.toString();
    }

    private MappingNode write(ConfigurationSection section) {
        List<NodeTuple> tuples = new ArrayList<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            String key = entry.getKey();
            Node keyNode = representer.represent(key);
            Node valueNode = entry.getValue() instanceof ConfigurationSection child
                    ? write(child) : representer.represent(entry.getValue());
            keyNode.setBlockComments(lines(section.getComments(key), CommentType.BLOCK));
            (valueNode instanceof ScalarNode ? valueNode : keyNode)
                    .setInLineComments(lines(section.getInlineComments(key), CommentType.IN_LINE));
            tuples.add(new NodeTuple(keyNode, valueNode));
        }
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }

    private static List<CommentLine> lines(List<String> comments, CommentType type) {
        List<CommentLine> result = new ArrayList<>();
        for (String comment : comments) {
            result.add(comment == null ? new CommentLine(null, null, "", CommentType.BLANK_LINE)
                    : new CommentLine(null, null, comment.isEmpty() ? "" : " " + comment, type));
        }
        return result;
    }
}
