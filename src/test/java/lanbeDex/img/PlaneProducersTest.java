/*
 * Exercises the plane producers through their shared interface: a producer is filled or opened,
 * may be given a time scale, and then readPlane(n) loads plane n so that getIntBuffer returns its
 * pixels. PlaneProducerVector chains producers into one global plane index, PlaneHarvester takes
 * the selected plane of each producer, and the vector's save and load round-trip a whole list
 * through text. Other tests drive the loaders and savers through file dialogs answered by
 * DialogDriver. Every file goes into the TemporaryFolder, which JUnit makes fresh for each test.
 */
package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import lanbeDex.DialogDriver;
import lanbeDex.FileRange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plane producers in memory, on disk, harvested, made by factory, saved and loaded as a list,
 * loaded through file dialogs and saved as TIFF or VoxelView.
 */
public class PlaneProducersTest {

	/**
	 * Gives each test its own empty folder, deleted after the test, so files left by one test
	 * cannot reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ends in the separator because callers append bare file names, as in dir() + "disk".
	 */
	String dir() {
		return tmp.getRoot().getPath() + File.separator;
	}

	/**
	 * Makes opaque pixels counting up from value, so each plane's content is distinct: plane(2,
	 * 20) is {0xFF000014, 0xFF000015}.
	 */
	static int[] plane(int n, int value) {
		int[] pix = new int[n];
		for (int i = 0; i < n; i++)
			pix[i] = 0xFF000000 | (value + i);
		return pix;
	}

	@Test
	public void vectorMapsGlobalPlanesOntoItsProducers() throws Exception {
		MemoryPlaneProducer memory = new MemoryPlaneProducer(2, 1);
		memory.addBuffer(plane(2, 10));
		memory.addBuffer(plane(2, 20));
		DiskPlaneProducer disk = new DiskPlaneProducer(dir() + "disk", 50, 30);
		disk.addBuffer(plane(1500, 30));   // more than one 1024 pixel chunk
		PlaneProducerVector v = new PlaneProducerVector();
		v.add(memory);
		v.add(disk);
		// Memory holds two planes and disk holds one, so global planes 0 and 1 are memory's and
		// global plane 2 is disk's plane 0.
		assertEquals(3, v.getNumPlanes());
		v.readPlane(1);
		assertArrayEquals(plane(2, 20), v.getIntBuffer());
		v.readPlane(2);
		assertArrayEquals(plane(1500, 30), v.getIntBuffer());
		try {
			// Only plane 0 was added to the disk producer, so reading its plane 1 must throw
			// IOException.
			disk.readPlane(1);
			fail("a disk plane that was never added was read");
		} catch (IOException expected) {
		}

		memory.setSelectedPlane(1);
		disk.setSelectedPlane(0);
		// The harvester takes one plane per producer, the one each has selected, so it has 2
		// planes and its plane 0 is memory's plane 1.
		PlaneHarvester harvester = new PlaneHarvester(v);
		assertEquals(2, harvester.getNumPlanes());
		harvester.readPlane(0);
		assertArrayEquals(plane(2, 20), harvester.getIntBuffer());

		memory.setTimeScale(2);   // each image is shown twice
		disk.setTimeScale(2);
		// With a time scale of 2, plane n maps to n / 2: memory plane 3 reads image 1 and disk
		// plane 1 reads image 0.
		memory.readPlane(3);
		assertArrayEquals(plane(2, 20), memory.getIntBuffer());
		disk.readPlane(1);
		assertArrayEquals(plane(1500, 30), disk.getIntBuffer());
		// delete is given the same path the disk producer was built on, and afterwards no file
		// remains at that path.
		DiskPlaneProducer.delete(dir() + "disk");
		assertFalse(new File(dir() + "disk").exists());
	}

	@Test
	public void factoryMakesAProducerPerFileOfARange() throws Exception {
		Samples.stk(tmp.getRoot(), "s1.stk", 4, 2, 2);
		Samples.stk(tmp.getRoot(), "s2.stk", 4, 2, 3);
		Samples.pic(tmp.getRoot(), "p.pic", 4, 2, 1);
		// The range s1.stk to s2.stk covers two stacks of 2 and 3 planes, which gives one producer
		// each and 5 planes in all.
		PlaneProducerVector v = FileRangeToPlaneProducerVector.getPlaneProducerVector(
			new FileRange("s1.stk", "s2.stk", dir(), "stk"), PlaneProducerFactory.STK);
		assertEquals(2, v.size());
		assertEquals(5, v.getNumPlanes());
		assertTrue(PlaneProducerFactory.get(dir(), "p.pic", PlaneProducerFactory.PIC) instanceof PicHandler);
		try {
			// Code 9 is not a code the factory knows, so get must throw IOException instead of
			// returning a producer.
			PlaneProducerFactory.get(dir(), "p.pic", 9);
			fail("an unknown code made a producer");
		} catch (IOException expected) {
		}
	}

	@Test
	public void listOfEverySourceTypeSavesAndLoadsBack() throws Exception {
		Samples.tiff(tmp.getRoot(), "t1.tif", 5, 4);
		Samples.tiff(tmp.getRoot(), "t2.tif", 5, 4);
		Samples.imageFile(tmp.getRoot(), "b1.bmp", "bmp", 5, 4);
		Samples.imageFile(tmp.getRoot(), "g1.gif", "gif", 5, 8);
		MemoryPlaneProducer memory = new MemoryPlaneProducer(3, 2);
		memory.addBuffer(plane(6, 40));
		// Writes the memory plane as a VoxelView volume in dir/vol, whose load.param is opened
		// below by VoxelVolumeDirHandler.
		new VoxelVolumeSaver(dir() + "vol", memory).save();
		MovieTitler.setPathAndNameForSaving(dir() + "title");

		PlaneProducerVector v = new PlaneProducerVector();
		// t1 to t2 at time scale 2 gives global planes 0 to 3, and the stk stack of 3 that follows
		// takes planes 4 to 6.
		TiffHandler tiff = new TiffHandler("t1.tif", "t2.tif", dir());
		tiff.setTimeScale(2);
		v.add(tiff);
		v.add(new StkHandler(Samples.stk(tmp.getRoot(), "s.stk", 4, 2, 3).getPath()));
		v.add(new PicHandler(Samples.pic(tmp.getRoot(), "p.pic", 4, 2, 2).getPath()));
		v.add(new VoxelVolumeDirHandler(dir() + "vol" + File.separator + "load.param"));
		v.add(new BMPHandler(new FileRange("b1.bmp", "b1.bmp", dir(), "bmp")));
		v.add(new GifJpegHandler(new FileRange("g1.gif", "g1.gif", dir(), "gif")));
		MovieTitler titler = new MovieTitler(60, 40);
		titler.setTimeScale(3);
		v.add(titler);
		Watermark watermark = new Watermark(352, 240);
		v.add(watermark);

		StringWriter saved = new StringWriter();
		v.save(new PrintWriter(saved));
		PlaneProducerVector back = new PlaneProducerVector();
		// Loading the printed text into a fresh vector must rebuild the same producer classes in
		// the same order with the same plane count.
		back.load(new BufferedReader(new StringReader(saved.toString())));
		assertEquals(v.size(), back.size());
		assertEquals(v.getNumPlanes(), back.getNumPlanes());
		for (int i = 0; i < v.size(); i++)
			assertEquals(v.elementAt(i).getClass(), back.elementAt(i).getClass());
		back.readPlane(3);
		StackHandlersTest.assertPattern(back.getIntBuffer(), 5, 4);
		back.readPlane(6);   // the last stk plane
		// Plane 6 is stk plane 2, whose pixel 2 holds 2 * 16 + 2 = 34 = 0x22, and the 8-bit value
		// comes back as equal red, green and blue.
		assertEquals(0xFF000000 | 0x222222, back.getIntBuffer()[2]);
		// The titler and the watermark are disposed here, and the loaded copies at indexes 6 and 7
		// are disposed below.
		titler.dispose();
		watermark.dispose();
		((MovieTitler) back.elementAt(6)).dispose();
		((MovieTitler) back.elementAt(7)).dispose();
	}

	@Test
	public void volumesLoadThroughFileDialogs() throws Exception {
		Samples.imageFile(tmp.getRoot(), "v1.bmp", "bmp", 5, 4);
		Samples.imageFile(tmp.getRoot(), "v2.bmp", "bmp", 5, 4);
		Frame parent = new Frame();
		// The driver is made before the call that opens the dialog and is given the names it is to
		// choose; interrupt ends it after the call returns.
		DialogDriver driver = new DialogDriver(dir(), new String[] {"v1.bmp", "v2.bmp"});
		PlaneProducer p = PlaneProducerLoaders.loadBMPVolume(parent, dir());
		driver.interrupt();
		assertEquals(2, p.getNumPlanes());
		// getLatestDir reports the folder the files were chosen from.
		assertEquals(dir(), PlaneProducerLoaders.getLatestDir());

		// A null name makes the dialog end with no choice, and in that case the TIFF loader
		// returns null.
		driver = new DialogDriver(dir(), new String[] {null});
		assertNull(PlaneProducerLoaders.loadTIFFVolume(parent, dir()));
		driver.interrupt();

		driver = new DialogDriver(dir(), new String[] {"v1.bmp"});
		try {
			// When a BMP is chosen, the MetaMorph loader shows an alert, which the driver closes,
			// and then throws IOException.
			PlaneProducerLoaders.loadSTKVolume(parent, dir());
			fail("a BMP was loaded as a MetaMorph stack");
		} catch (IOException expected) {
			assertEquals("Alert", driver.closedTitles.elementAt(0));
		}
		driver.interrupt();
		parent.dispose();
	}

	@Test
	public void planesSaveAsATiffSequenceOrAVoxelViewVolume() throws Exception {
		MemoryPlaneProducer memory = new MemoryPlaneProducer(3, 2);
		memory.addBuffer(plane(6, 0x102030));
		memory.addBuffer(plane(6, 0x405060));
		Frame parent = new Frame();
		DialogDriver driver = new DialogDriver(dir(), new String[] {"seq.tif"});
		assertTrue(PlaneProducerSavers.fileRequest(parent, PlaneProducerSavers.TIFF, dir()));
		driver.interrupt();
		parent.dispose();
		// getFullFilename returns the name chosen in fileRequest, and the planes are numbered from
		// it, so the second plane lands in seq0001.tif.
		PlaneProducerSavers.save(memory, PlaneProducerSavers.getFullFilename(), PlaneProducerSavers.TIFF);
		TiffLoader t = new TiffLoader(dir() + "seq0001.tif");
		t.load();
		assertArrayEquals(plane(6, 0x405060), t.getIntBuffer());

		// A VoxelView save goes into the directory the path names, with the load.param that the
		// handler then reads.
		PlaneProducerSavers.save(memory, dir() + "vv" + File.separator, PlaneProducerSavers.VV);
		VoxelVolumeDirHandler vv = new VoxelVolumeDirHandler(dir() + "vv" + File.separator + "load.param");
		assertEquals(2, vv.getNumPlanes());
		try {
			// GIF is one of the saver's constants, but saving with it throws IOException.
			PlaneProducerSavers.save(memory, dir() + "g", PlaneProducerSavers.GIF);
			fail("GIF saving, which is not supported, did not fail");
		} catch (IOException expected) {
		}
	}
}
