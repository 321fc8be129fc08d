package ia.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartIT {
    @Test
    void contentFileItemIsLoadedAndGivenByIaget(@TempDir Path dir) throws Exception {
        String out = StandInRun.run(StandInRun.dataFolderWithContent(dir),
                "tick 40", "op Steve", "as Steve /iaget testpack:ruby", "inventory Steve");
        assertTrue(out.contains("[Steve] [Items] You obtained testpack:ruby."), out);
        assertTrue(out.contains("Steve slot 0: ItemStack{EMERALD x 1"), out);
    }
}
